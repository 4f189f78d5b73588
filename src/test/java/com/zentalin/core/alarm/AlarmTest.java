package com.zentalin.core.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.IDLE;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.zentalin.common.AlarmSettings;
import com.zentalin.core.alarm.database.AlarmDao;
import com.zentalin.core.alarm.service.AlarmHandleService;
import com.zentalin.core.log.AudioPlayer;
import com.zentalin.module.timeup.AlarmTimeupActivity;
import com.zentalin.module.timeup.AlarmTimeupReceiver;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private static final int[] ALL = {0, 1, 2, 3, 4, 5, 6};
	private final Calendar now = Calendar.getInstance();
	private Application app;
	private ServiceController<AlarmHandleService> service;
	private ShadowAlarmManager alarms;
	private AlarmDao dao;

	@Before
	public void setUp() throws Exception {
		// Clears the AlarmDao singleton, so each test gets a new one for its own application.
		Field instance = AlarmDao.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(AlarmHandleService.class).create();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		dao = AlarmDao.getInstance(app);
	}

	/**
	 * Whole minutes from now: at 10:15:42, at(60, 1) is 11:15:00 tomorrow.
	 */
	private Calendar at(int mins, int days) {
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.MINUTE, mins);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	private long time(int mins, int days) {
		return at(mins, days).getTimeInMillis();
	}

	/**
	 * Days run 0 for Sunday to 6 for Saturday, i.e. DAY_OF_WEEK - 1. Idling runs queued work
	 * before any check.
	 */
	private AlarmInfo add(int hours, int mins, int snooze, String game, int... days) {
		AlarmInfo a = new AlarmInfo();
		a.setAlarmHours(hours);
		a.setAlarmMins(mins);
		a.setSnoozeMins(snooze);
		a.setGamePath(game);
		for (int d : days) {
			a.getCycle().addDay(d);
		}
		new AlarmController(app, a).addAlarm();
		idle();
		return a;
	}

	/**
	 * mins is counted from now; the hour and minute are taken from that moment.
	 */
	private AlarmInfo add(int mins, int snooze, String game, int... days) {
		Calendar c = at(mins, 0);
		return add(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), snooze, game, days);
	}

	private void due(AlarmInfo a) {
		// One minute ago, so the stored alarm is overdue.
		a.setNextRingTime(time(-1, 0));
		dao.updateAlarm(a);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ScheduledAlarm scheduled(AlarmInfo a) {
		for (ScheduledAlarm s : alarms.getScheduledAlarms()) {
			// The PendingIntent request code is the alarm id.
			if (shadowOf(s.operation).getRequestCode() == a.getId()) {
				return s;
			}
		}
		return null;
	}

	private long ringsAt(AlarmInfo a) {
		ScheduledAlarm s = scheduled(a);
		// Alarms are set 1250 ms after the ring minute; subtracting that compares them with
		// time().
		return s == null ? -1 : s.triggerAtTime - 1250;
	}

	private boolean snoozed(AlarmInfo a) {
		// The alarm must be scheduled, or this throws.
		return shadowOf(scheduled(a).operation).getSavedIntent().getBooleanExtra("extra_is_snooze", false);
	}

	private ActivityController<AlarmTimeupActivity> ring(AlarmInfo a) {
		idle();
		// The next started activity must be the ring screen for this alarm.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(a.getId(), open.getLongExtra("extra_alarm_id", -1));
		return Robolectric.buildActivity(AlarmTimeupActivity.class, open).setup();
	}

	private ActivityController<AlarmTimeupActivity> fire(AlarmInfo a) {
		idle();
		alarms.fireAlarm(scheduled(a));
		return ring(a);
	}

	private static View button(ActivityController<?> screen, int index) {
		ViewGroup content = screen.get().findViewById(android.R.id.content);
		// In the ring screen's layout, 0 is the title, 1 stop and 2 snooze.
		return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	private List<ShadowMediaPlayer> players() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Empty media info lets any data source prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// Calls in a wrong state throw, as on a device.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
		// The ringtone file must exist for playback to start.
		new File(app.getFilesDir(), "tone").createNewFile();
		return players;
	}

	@Test
	public void addAlarmSchedulesItsNextRingTime() throws Exception {
		// One minute ago today moves to tomorrow. On today's weekday it moves to next week.
		AlarmInfo later = add(60, 0, null), past = add(-1, 0, null);
		AlarmInfo weekly = add(-1, 0, null, at(-1, 0).get(Calendar.DAY_OF_WEEK) - 1);
		assertEquals(time(60, 0), ringsAt(later));
		assertEquals(time(-1, 1), ringsAt(past));
		assertEquals(time(-1, 7), ringsAt(weekly));
		AlarmInfo stored = dao.getAlarm(weekly.getId());
		assertTrue(stored.isEnabled());
		assertEquals(time(-1, 7), stored.getNextRingTime());
		assertEquals(weekly.getCycle(), stored.getCycle());
		Intent target = shadowOf(scheduled(later).operation).getSavedIntent();
		assertEquals(AlarmTimeupReceiver.class.getName(), target.getComponent().getClassName());
		assertFalse(snoozed(later));
		String permission = null;
		// The last receiver for the turn-off action gives the permission, which must be signature
		// level.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			permission = w.intentFilter.hasAction("action_alarm_turn_off") ? w.broadcastPermission : permission;
		}
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
				app.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
	}

	@Test
	public void disableCancelsEnableSchedulesDeleteRemoves() {
		AlarmInfo a = add(60, 0, null);
		new AlarmController(app, a).disableAlarm();
		idle();
		assertEquals(-1, ringsAt(a));
		assertFalse(dao.getAlarm(a.getId()).isEnabled());
		new AlarmController(app, a).enableAlarm();
		idle();
		assertEquals(time(60, 0), ringsAt(a));
		new AlarmController(app, a).deleteAlarm();
		idle();
		assertEquals(-1, ringsAt(a));
		assertFalse(dao.hasAlarm(a));
	}

	@Test
	public void snoozeSchedulesSnoozeMinsAheadOnlyWhenSet() {
		AlarmInfo five = add(60, 5, null), none = add(90, 0, null);
		// Taken before snoozing, so the new ring time must lie between the two bounds.
		long from = System.currentTimeMillis() + 5 * 60000;
		new AlarmController(app, five).snoozeAlarm();
		new AlarmController(app, none).snoozeAlarm();
		idle();
		assertTrue(ringsAt(five) >= from && ringsAt(five) <= System.currentTimeMillis() + 5 * 60000);
		assertTrue(snoozed(five));
		// Snooze 0 leaves the original time in place.
		assertEquals(time(90, 0), ringsAt(none));
	}

	@Test
	public void firstRingResolvesAndRingScreenPlaysVibratesSnoozesAndStops() throws Exception {
		List<ShadowMediaPlayer> players = players();
		AlarmSettings settings = new AlarmSettings(app);
		settings.setVibra(true);
		settings.setAlarmVolume(40);
		AlarmInfo once = add(-1, 5, null), daily = add(-1, 0, null, ALL);
		once.setRingtoneData(new File(app.getFilesDir(), "tone").getPath());
		due(once);
		due(daily);
		ActivityController<AlarmTimeupActivity> screen = fire(once);
		// The first ring disabled the one-shot alarm.
		assertFalse(dao.getAlarm(once.getId()).isEnabled());
		assertEquals(STARTED, players.get(0).getState());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// 40% of the maximum, truncated.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Snooze: the screen closes and the alarm is set again as a snooze.
		button(screen, 2).performClick();
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		assertEquals(END, players.get(0).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		idle();
		assertTrue(snoozed(once));
		// A snooze ring does not resolve again and leaves nothing scheduled.
		fire(once);
		assertFalse(dao.getAlarm(once.getId()).isEnabled());
		assertEquals(-1, ringsAt(once));
		screen = fire(daily);
		// The daily alarm has moved to the same minute tomorrow.
		assertEquals(time(-1, 1), ringsAt(daily));
		// Snooze 0 hides the snooze button.
		assertEquals(View.GONE, button(screen, 2).getVisibility());
		button(screen, 1).performClick();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void alarmAtTheMinuteOfAGameAlarmIsHeldUntilTheGameIsOver() {
		// Weekday two days ahead, used for alarms at the game's hour and minute but on another
		// day.
		int later = at(60, 2).get(Calendar.DAY_OF_WEEK) - 1;
		AlarmInfo before = add(60, 0, null, later);
		AlarmInfo game = add(60, 0, "game"), plain = add(60, 0, null), off = add(60, 0, null);
		AlarmInfo after = add(60, 0, null, later);
		// Same minute as the game alarm today, so it is held back and not scheduled.
		assertEquals(-1, ringsAt(plain));
		assertEquals(time(60, 2), ringsAt(before));
		assertEquals(time(60, 2), ringsAt(after));
		new AlarmController(app, off).disableAlarm();
		// Stopping the game alarm sends game over. The held alarm then rings and the disabled one
		// does not.
		button(fire(game), 1).performClick();
		ring(plain);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void timeSetResolvesEnabledAlarmsAgain() {
		AlarmInfo once = add(60, 0, null), daily = add(60, 0, null, ALL);
		due(once);
		due(daily);
		// A clock change resolves again: the overdue one-shot is disabled and the daily one moves
		// to its next time.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		idle();
		assertFalse(dao.getAlarm(once.getId()).isEnabled());
		assertEquals(-1, ringsAt(once));
		assertEquals(time(60, 0), dao.getAlarm(daily.getId()).getNextRingTime());
		assertEquals(time(60, 0), ringsAt(daily));
	}

	@Test
	public void formatterDescribesCyclesAndRemainingTime() {
		String[] weeks = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa", "Weekdays", "Weekend", "Daily"};
		String[] expected = {"Weekdays", "Weekend", "Daily", "Su/We/Sa"};
		int[][] cycles = {{1, 2, 3, 4, 5}, {6, 0}, ALL, {6, 3, 0}};
		for (int i = 0; i < cycles.length; i++) {
			AlarmCycle cycle = new AlarmCycle();
			for (int d : cycles[i]) {
				cycle.addDay(d);
			}
			assertEquals(expected[i], AlarmFormatter.describeCycle(weeks, cycle));
		}
		// 26 h 3 min 30 s gives minutes 3, hours 2, days 1; seconds are dropped.
		long ring = System.currentTimeMillis() + ((26 * 60 + 3) * 60 + 30) * 1000L;
		assertArrayEquals(new int[] {3, 2, 1}, AlarmFormatter.getRemainingTime(ring));

		TimeZone zone = TimeZone.getDefault();
		// Formatted once in the old zone, so a formatter kept from that call would fail the check
		// below.
		AlarmFormatter.formatAlarmTime(ring);
		try {
			// Switches to an offset that differs from the current one.
			TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 3 * 3600000 ? "GMT" : "GMT+03:00"));
			Calendar local = Calendar.getInstance();
			local.set(Calendar.HOUR_OF_DAY, 7);
			local.set(Calendar.MINUTE, 5);
			assertTrue(AlarmFormatter.formatAlarmTime(local.getTimeInMillis()).endsWith(" 07:05"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void daoListsAlarmsByTimeAndFindsTheNextEnabled() {
		// Absolute times of day: 9:00, 7:30 and 21:15.
		AlarmInfo nine = add(9, 0, 0, null), seven = add(7, 30, 0, null), late = add(21, 15, 0, null);
		new AlarmController(app, seven).disableAlarm();
		// Every alarm is listed by time of day, disabled ones included.
		assertEquals(Arrays.asList(seven, nine, late), dao.getAllAlarms());
		assertEquals(2, dao.getEnabledAlarms().size());
		assertEquals(nine.getNextRingTime() < late.getNextRingTime() ? nine : late, dao.getNextAlarm());
		new AlarmController(app, nine).disableAlarm();
		new AlarmController(app, late).disableAlarm();
		// With none enabled this is null, not an empty list.
		assertEquals(null, dao.getEnabledAlarms());
		// With none enabled, the earliest alarm by time is still returned.
		assertEquals(seven, dao.getNextAlarm());
		// hasAlarm also accepts a bare id.
		assertTrue(dao.hasAlarm(nine.getId()));
	}

	@Test
	public void audioPlayerReplaysAfterStop() throws Exception {
		List<ShadowMediaPlayer> players = players();
		AudioPlayer player = new AudioPlayer();
		player.play(new File(app.getFilesDir(), "tone"));
		Object first = players.get(0).getDataSource();
		player.play(new File(app.getFilesDir(), "tone"));
		// A second play sets a fresh data source on the same player.
		assertFalse(first.equals(players.get(0).getDataSource()));
		player.stop();
		assertEquals(IDLE, players.get(0).getState());
		player.play(new File(app.getFilesDir(), "tone"));
		assertEquals(STARTED, players.get(0).getState());
		player.release();
		// One MediaPlayer serves every play, stop and release.
		assertEquals(Arrays.asList(players.get(0)), players);
		assertEquals(END, players.get(0).getState());
	}

	@Test
	public void serviceRunsInForegroundWhileItLives() {
		AlarmHandleService running = service.get();
		Notification shown = shadowOf(running).getLastForegroundNotification();
		assertTrue(shown.getSmallIcon() != null);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's channel must exist.
		assertTrue(manager.getNotificationChannel(shown.getChannelId()) != null);
		service.destroy();
		// Destroying the service leaves the foreground.
		assertTrue(shadowOf(running).isForegroundStopped());
	}
}
