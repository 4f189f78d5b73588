package com.zentalin.module.ringtone;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentalin.common.AlarmSettings;
import com.zentalin.core.model.TimerSoundInfo;
import com.zentalin.core.resource.TimerSounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the themes that have chime sounds; picking one makes it the chime sound.
 */
public class TimerRingtoneChooseActivity extends ListActivity {
	private List sounds;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The names below are built in this list's order, so a position indexes it directly.
		sounds = TimerSounds.listTimerSounds();
		final List<String> names = new ArrayList<String>();
		for (final Object sound : sounds) {
			names.add(((TimerSoundInfo) sound).name);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
		// The theme's name, not its path, is saved as the choice.
		new AlarmSettings(this).setThemeOfTimerRingtone(((TimerSoundInfo) sounds.get(position)).name);
		finish();
	}
}
