/*
 * Base activity group that hosts child activities as embedded views. It forwards each lifecycle
 * event to its LocalActivityManager, so the children are created, paused, resumed, stopped and
 * destroyed along with the group. addTab can be used only after onCreate has set the manager.
 */
package com.zentalin.core.app;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zentalin.core.log.Logger;

public abstract class BaseActivityGroup extends ActivityGroup{
	protected LocalActivityManager activityManager=null;  
	protected View addTab(Class activityClass){
		 Logger.info("", activityClass.getSimpleName()+ " to be added!");
		 Intent intent=new Intent(this, activityClass);
		  // The simple class name is the child's id, so adding the same class again reuses that id
		  // within the manager.
		  Window window=activityManager.startActivity(activityClass.getSimpleName(), intent);
		  View v = window.getDecorView();
		  v.setVisibility(View.VISIBLE);
		  v.setFocusable(true);
		  return v;
	}
	
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityManager=getLocalActivityManager();
		this.activityManager.dispatchCreate(savedInstanceState);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing isFinishing lets the manager finish the children as well when the group itself
		// is finishing.
		this.activityManager.dispatchDestroy(this.isFinishing());
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.activityManager.dispatchPause(this.isFinishing());
	};

	@Override
	protected void onResume() {
		super.onResume();
		this.activityManager.dispatchResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.activityManager.dispatchStop();
	}
}
