package com.zentalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalin.core.alarm.service.AlarmHandleService;
import com.zentalin.core.storage.PathConstants;
import com.zentalin.module.setting.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would, and prints what the screen shows. The README's start
 * command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsTheSettingsScreenAndTheAlarmService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records startService; starting what was asked for is the host's part.
		Intent started;
		// Drains every startService recorded since the app started; only the alarm service is
		// expected.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			// Flags 0, start id 1, as the first start command would arrive.
			Service service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
			System.out.println("service running: " + service.getClass().getSimpleName());
			assertEquals(AlarmHandleService.class, type);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher entry must be the settings screen.
		assertEquals(Setting.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start and resume, so the layout is in place before printing.
		Setting screen = Robolectric.buildActivity(Setting.class, launch).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		assertNotNull(screen.findViewById(R.id.enable_shake_checkbox));
		assertNotNull(PathConstants.dataDir);
		// sourceDir must stay derived from dataDir.
		assertEquals(PathConstants.dataDir + "/xx_alarm/theme", PathConstants.sourceDir);
	}

	private static void print(View view) {
		// A hidden view's children are skipped with it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only views with non-empty text are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
