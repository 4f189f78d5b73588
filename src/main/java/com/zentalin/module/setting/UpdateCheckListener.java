/*
 * Turns the update check's returned code into feedback on the Setting screen.
 */
package com.zentalin.module.setting;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateCheckListener implements UmengUpdateListener {
	final Setting owner;

	UpdateCheckListener(Setting setting) {
		owner = setting;
	}

	@Override
	public void onUpdateReturned(int code, UpdateResponse response) {
		// Code 0 passes the response to the agent. Codes 1 to 3 show the no-update, non-wifi and
		// timeout toasts. Any other code is ignored.
		switch (code) {
		case 0:
			UmengUpdateAgent.a(owner, response);
			break;
		case 1:
			Toast.makeText(owner, owner.getString(R.string.update_no), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(owner, owner.getString(R.string.update_none_wifi), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(owner, owner.getString(R.string.update_time_out), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
