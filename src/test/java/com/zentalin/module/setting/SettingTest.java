package com.zentalin.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zentalin.common.AlarmSettings;
import com.zentalin.core.log.FileUtil;
import com.zentalin.core.storage.PathConstants;
import com.zentalin.core.view.MessageDialog;
import com.zentalin.module.lockscreen.ChooseLockPaperActivity;
import com.zentalin.module.main.AboutActivity;
import com.zentalin.module.ringtone.TimerRingtoneChooseActivity;
import com.zentalin.module.theme.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private ActivityController<Setting> controller;
	private Setting screen;
	private AlarmSettings prefs;

	@Before
	public void open() {
		// setup() runs the activity through create, start and resume, so every view exists before
		// clicking.
		controller = Robolectric.buildActivity(Setting.class).setup();
		screen = controller.get();
		// A separate settings object reads back what the screen stored, so each assertion checks
		// saved state.
		prefs = new AlarmSettings(screen);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	private Intent nextStarted() {
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void touch(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		new File(path).createNewFile();
	}

	@Test
	public void controlsSaveAtOnce() {
		// Every control must save on the click itself; nothing else commits the value.
		click(R.id.enable_shake_checkbox);
		assertTrue(prefs.getVibra());
		click(R.id.radio2);
		// radio2 stores a total of 120 and radio1 stores 60.
		assertEquals(120, prefs.getTotal());
		click(R.id.radio1);
		assertEquals(60, prefs.getTotal());
		click(R.id.chime_checkbox);
		assertTrue(prefs.getStrike());
		// Turning chime on shows the times row; turning it off hides the ringtone row.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.times_temp).getVisibility());
		click(R.id.chime_checkbox);
		assertFalse(prefs.getStrike());
		assertEquals(View.GONE, screen.findViewById(R.id.ringtone_temp).getVisibility());
		click(R.id.lock_checkbox);
		assertFalse(prefs.isLockscreenOn());
		assertEquals(View.GONE, screen.findViewById(R.id.lockscreen_temp).getVisibility());
		click(R.id.lock_checkbox);
		assertTrue(prefs.isLockscreenOn());
		((SeekBar) screen.findViewById(R.id.alarm_volume_seekbar)).setProgress(70);
		assertEquals(70, prefs.getAlarmVolume());
		click(R.id.setting_back_btn);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void strikeTimesGridSavesTheCycleInHourOrder() {
		click(R.id.chime_checkbox);
		click(R.id.times_temp);
		Activity times = Robolectric.buildActivity(StrikeTimesActivity.class, nextStarted()).setup().get();
		GridView grid = (GridView) times.findViewById(2131099869);
		// Position 0 is hour 0 (off by default), position 3 is hour 13 (on by default).
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(3, null, grid).performClick();
		times.findViewById(2131099866).performClick();
		// The cycle holds 24 space-separated "true"/"false" values indexed by hour; trim drops any
		// trailing space.
		String[] cycle = prefs.getStrikeCycle().trim().split(" ");
		assertEquals(24, cycle.length);
		for (int hour = 0; hour < 24; hour++) {
			// Hours 8 to 20 chime by default; the two clicks above turned hour 0 on and hour 13
			// off.
			boolean chimes = hour == 0 || (hour >= 8 && hour <= 20 && hour != 13);
			assertEquals("hour " + hour, String.valueOf(chimes), cycle[hour]);
		}
		assertTrue(times.isFinishing());
	}

	/**
	 * Each picker must list exactly two entries; picking position 1 must save the choice and
	 * finish the picker.
	 */
	private Activity pickFirstOther(Class<? extends Activity> type, int row) {
		click(row);
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(type, intent).setup().get();
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertTrue(picker.isFinishing());
		return picker;
	}

	@Test
	public void pickersSaveTheChoiceAndClose() throws Exception {
		String root = PathConstants.sourceDir;
		// Both roots are cleared so that only Default and Pick exist, giving each picker its two
		// rows.
		for (String dir : new String[] { root, PathConstants.themeDir }) {
			if (new File(dir).isDirectory()) {
				FileUtil.deleteRecursively(new File(dir));
			}
		}
		touch(root + "/Default/lock/Default.png");
		touch(root + "/Default/timer/all.mp3");
		touch(root + "/Pick/lock/sea.png");
		touch(root + "/Pick/timer/00.mp3");

		pickFirstOther(ChooseLockPaperActivity.class, R.id.lockscreen_temp);
		assertEquals(new File(root + "/Pick/lock/sea.png").getAbsolutePath(), prefs.getLockscreenPaperPath());
		// The ringtone row is hidden while chime is off, so chime is turned on first.
		click(R.id.chime_checkbox);
		pickFirstOther(TimerRingtoneChooseActivity.class, R.id.ringtone_temp);
		assertEquals("Pick", prefs.getThemeOfTimerRingtone());
		pickFirstOther(ThemeActivity.class, R.id.theme_temp);
		assertEquals("Pick", prefs.getThemeName());
		// Pausing and resuming makes the screen reread the saved choices into its row labels.
		controller.pause().resume();
		assertEquals("Pick", ((TextView) screen.findViewById(R.id.ringtone_text)).getText().toString());
		assertEquals("Pick", ((TextView) screen.findViewById(R.id.theme_text)).getText().toString());
	}

	@Test
	public void aboutShareAndHelp() {
		click(R.id.about_button);
		Activity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
		String text = ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(text, text.contains("Alarm Clock") && text.contains("1.0"));

		click(R.id.share_button);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(screen.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));

		click(R.id.help_text);
		// The help dialog must show as a floating window, and its button must close it.
		assertTrue(screen.helpDialog.isShowing());
		assertTrue(screen.helpDialog.getWindow().isFloating());
		screen.helpDialog.findViewById(R.id.help_dialog_btn).performClick();
		assertFalse(screen.helpDialog.isShowing());
	}

	/**
	 * Login state is written straight to storage; resume makes the screen pick it up.
	 */
	private void logIn(boolean remember) {
		prefs.setLoginStatus(true);
		prefs.setLoginPhone("5551234");
		prefs.setLoginPassword("secret");
		prefs.setLoginRemember(remember);
		controller.pause().resume();
	}

	private void confirmLogout() {
		click(R.id.logout_account_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
		clickPositive(dialog);
		assertFalse(dialog.isShowing());
		assertFalse(prefs.isLoginStatus());
		assertEquals(View.GONE, screen.findViewById(R.id.change_account_temp).getVisibility());
	}

	private static void clickPositive(Dialog dialog) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The positive button is the last child of the dialog's layout.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
	}

	@Test
	public void logout() {
		assertEquals(View.GONE, screen.findViewById(R.id.logout_account_btn).getVisibility());
		// With no login the screen shows a toast and opens no dialog.
		screen.confirmClearAccount();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(screen.getString(R.string.account_not_loged_in), ShadowToast.getTextOfLatestToast());

		logIn(true);
		assertEquals("5551234", ((TextView) screen.findViewById(R.id.first_text)).getText().toString());
		assertEquals(screen.getString(R.string.not_bind), ((TextView) screen.findViewById(R.id.second_text)).getText().toString());
		confirmLogout();
		// With remember on, logout keeps the password and clears the phone; with it off, the
		// password is cleared too.
		assertEquals("secret", prefs.getLoginPassword());
		assertEquals("", prefs.getLoginPhone());

		logIn(false);
		confirmLogout();
		assertEquals("", prefs.getLoginPassword());
	}

	private String checkUpdate(String url) throws Exception {
		// The update address comes from this system property, which lets the check hit the local
		// server.
		System.setProperty("umeng.update.url", url);
		ShadowToast.reset();
		click(R.id.update_check_btn);
		assertEquals(screen.getString(R.string.checking_update), ShadowToast.getTextOfLatestToast());
		// Waits up to about 10 seconds for either a second toast after "checking" or a dialog.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > 1 || ShadowDialog.getLatestDialog() != null) {
				break;
			}
			Thread.sleep(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void updateCheck() throws Exception {
		ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the check stops at a toast and sends no request.
		shadowOf(net).setActiveNetworkInfo(null);
		click(R.id.update_check_btn);
		assertEquals(screen.getString(R.string.open_net_update), ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

		// A one-element array lets the handler serve a body the test swaps between checks.
		final String[] body = { "version_code=1\nversion=1.0\n" };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update", exchange -> {
			byte[] bytes = body[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
		try {
			// version_code 1 yields "no update"; version_code 2 opens a dialog showing update_log.
			assertEquals(screen.getString(R.string.update_no), checkUpdate(url));
			body[0] = "version_code=2\nversion=1.1\nupdate_log=Quieter snooze\n";
			checkUpdate(url);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Quieter snooze", shadowOf(dialog).getMessage().toString());
		} finally {
			server.stop(0);
		}
		// Clearing the earlier dialog keeps it from ending the next wait early.
		ShadowDialog.reset();
		// With the server stopped the request fails, and the timeout message is the last toast.
		assertEquals(screen.getString(R.string.update_time_out), checkUpdate(url));
	}
}
