/*
 * Saves the Setting screen's alarm volume on every progress change, including programmatic
 * setProgress calls. The start and stop touch callbacks do nothing.
 */
package com.zentalin.module.setting;

import android.widget.SeekBar;

class SettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Setting owner;

	SettingSeekBarListener(Setting setting) {
		owner = setting;
	}

	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
		owner.prefs.setAlarmVolume(value);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
