package com.zentalin.module.theme;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentalin.common.AlarmSettings;
import com.zentalin.core.model.ThemeInfo;
import com.zentalin.core.resource.ThemeManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed themes, Default first; picking one makes it the app's theme.
 */
public class ThemeActivity extends ListActivity {
	private List themes;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Names are built in this list's order, so a list position indexes it directly.
		themes = ThemeManagerService.listThemes();
		final List<String> names = new ArrayList<String>();
		for (final Object theme : themes) {
			names.add(((ThemeInfo) theme).name);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
		// The name, not the path, is saved as the theme.
		new AlarmSettings(this).setThemeName(((ThemeInfo) themes.get(position)).name);
		finish();
	}
}
