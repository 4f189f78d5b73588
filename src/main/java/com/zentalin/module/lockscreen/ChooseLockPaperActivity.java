package com.zentalin.module.lockscreen;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentalin.common.AlarmSettings;
import com.zentalin.core.resource.LockEntry;
import com.zentalin.core.resource.LockScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the lock pictures of all themes; picking one makes it the lock screen picture.
 */
public class ChooseLockPaperActivity extends ListActivity {
	private List locks;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The names below are built in the same order as this list, so a list position indexes it
		// directly.
		locks = LockScanner.listThemes();
		final List<String> names = new ArrayList<String>();
		for (final Object lock : locks) {
			names.add(((LockEntry) lock).themeName + " / " + ((LockEntry) lock).name);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
		// Positions match locks because the names were built in the same order. The screen closes
		// once the path is saved.
		new AlarmSettings(this).setLockscreenPaperPath(((LockEntry) locks.get(position)).path);
		finish();
	}
}
