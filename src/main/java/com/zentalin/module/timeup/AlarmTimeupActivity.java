package com.zentalin.module.timeup;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalin.R;
import com.zentalin.common.AlarmSettings;
import com.zentalin.common.VibratorHelper;
import com.zentalin.core.alarm.AlarmController;
import com.zentalin.core.alarm.AlarmInfo;
import com.zentalin.core.alarm.database.AlarmDao;
import com.zentalin.core.log.AudioPlayer;

/**
 * The ring screen: plays the alarm's ringtone at the alarm volume, vibrates when that is set, and
 * offers stop and, when the alarm has one, snooze.
 */
public class AlarmTimeupActivity extends Activity implements View.OnClickListener {
	private final AudioPlayer player = new AudioPlayer();
	private AlarmInfo alarm;
	private Button snoozeButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1. With no stored alarm the screen closes before any sound or
		// vibration.
		alarm = AlarmDao.getInstance(this).getAlarm(getIntent().getLongExtra("extra_alarm_id", -1L));
		if (alarm == null) {
			finish();
			return;
		}
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView title = new TextView(this);
		title.setText(String.format("%02d:%02d %s", alarm.getAlarmHours(), alarm.getAlarmMins(),
				alarm.getTitle() == null ? "" : alarm.getTitle()));
		layout.addView(title);
		final Button stopButton = new Button(this);
		stopButton.setText(R.string.stop);
		stopButton.setOnClickListener(this);
		layout.addView(stopButton);
		snoozeButton = new Button(this);
		snoozeButton.setText(R.string.snooze);
		snoozeButton.setOnClickListener(this);
		// Hidden rather than disabled, so only stop shows.
		snoozeButton.setVisibility(new AlarmController(this, alarm).hasSnooze() ? View.VISIBLE : View.GONE);
		layout.addView(snoozeButton);
		setContentView(layout);

		final AlarmSettings settings = new AlarmSettings(this);
		final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Multiply before dividing, or 40 / 100 would truncate to 0. Max 15 at 40% gives 15 × 40 /
		// 100 = 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC,
				audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * settings.getAlarmVolume() / 100, 0);
		// Without a ringtone path, the ring is silent apart from any vibration.
		if (alarm.getRingtoneData() != null) {
			player.playPath(alarm.getRingtoneData());
		}
		if (settings.getVibra()) {
			VibratorHelper.startVibration(this);
		}
	}

	/**
	 * Snooze schedules the alarm again; stopping an alarm with a game path tells the service that
	 * its game is over, so alarms held back for it ring.
	 */
	public void onClick(final View v) {
		// Snooze sends no game-over broadcast, so alarms held for this game keep waiting.
		if (v == snoozeButton) {
			new AlarmController(this, alarm).snoozeAlarm();
		} else if (alarm.getGamePath() != null) {
			final Intent over = new Intent("action_time_gameover");
			over.putExtra("extra_time_gameover", alarm);
			sendBroadcast(over);
		}
		// Both buttons close the screen; onDestroy then stops sound and vibration.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Runs however the screen ends, including back, so playback never outlives it.
		super.onDestroy();
		player.release();
		VibratorHelper.cancelVibration();
	}
}
