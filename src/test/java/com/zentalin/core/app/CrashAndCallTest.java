package com.zentalin.core.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashAndCallTest {
	private final ExceptionLoggingApplication app = (ExceptionLoggingApplication) RuntimeEnvironment.getApplication();

	@Test
	public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
		final Throwable[] handed = new Throwable[1];
		// Swapping in this handler lets the test see what the application hands on after logging,
		// instead of the process default handler getting it.
		app.defaultHandler = (thread, e) -> handed[0] = e;
		final RuntimeException crash = new RuntimeException("boom");
		final Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		// The join is bounded, so a crash that never reaches the handler fails the assertion below
		// instead of hanging the test.
		thread.join(10000);
		assertSame(crash, handed[0]);
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only an ERROR entry that carries this same throwable instance counts.
			logged |= item.type == Log.ERROR && item.throwable == crash;
		}
		assertTrue(logged);
	}

	@Test
	public void isInCallFollowsTheCallState() {
		final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		final CallStateListener listener = new CallStateListener();
		phone.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		// RINGING must count as in a call and IDLE must not; the listener follows each state
		// change.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(listener.isInCall());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(listener.isInCall());
	}
}
