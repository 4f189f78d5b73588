package com.zentalin.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	private static WheelView wheel(final boolean cyclic) {
		final WheelView w = new WheelView(RuntimeEnvironment.getApplication());
		w.setAdapter(new WheelAdapter() {
			public int getItemsCount() {
				return 5;
			}

			public String getItem(final int index) {
				return "" + index;
			}
		});
		w.setCyclic(cyclic);
		// An UNSPECIFIED spec lets the height come out at five rows.
		w.measure(0, 0);
		w.layout(0, 0, 100, w.getMeasuredHeight());
		return w;
	}

	/** Moves the finger by dy (slowly and resting before the release, or flinging), lets the wheel settle. */
	private static int drag(final WheelView w, final int dy, final boolean fling) {
		final long t = SystemClock.uptimeMillis();
		// A slow drag reaches dy by the 8th move, then rests through 3 events 100 ms apart, so the
		// release has no fling velocity. A fling reaches dy at the 10th move, 2 ms apart.
		final int n = fling ? 10 : 8;
		for (int i = 0; i <= 11; i++) {
			final int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * (fling ? 2 : 100), action, 50, 100 + dy * Math.min(i, n) / n, 0));
		}
		final ShadowLooper l = shadowOf(Looper.getMainLooper());
		// Runs scheduled work until none is left, capped at 500 steps of 20 ms (10 s of clock).
		for (int i = 0; i < 500 && !l.getNextScheduledTaskTime().isZero(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			l.runOneTask();
		}
		return w.getCurrentItem();
	}

	@Test
	public void dragAndFlingMoveTheWheelAndItSettlesOnTheNearestItem() {
		final WheelView w = wheel(false);
		final int h = w.getItemHeight();
		// From 0, -7/4 rows passes one row and leaves 3/4, more than half, so the wheel settles on
		// 2.
		assertEquals(2, drag(w, -h * 7 / 4, false));
		assertEquals(0, w.scrollingOffset);
		// From 2, 3/4 row toward lower indexes is past half, so it settles on 1.
		assertEquals(1, drag(w, h * 3 / 4, false));
		// The fling carries the wheel from 1 beyond 3/2 rows, to the last item.
		assertEquals(4, drag(w, -h * 3 / 2, true));
		assertEquals(0, w.scrollingOffset);
	}

	@Test
	public void aPlainWheelStopsAtItsEndsAndACyclicOneWraps() {
		final int h = wheel(false).getItemHeight();
		// A plain wheel cannot go below 0. The cyclic one moves two rows from 0 and wraps to 3.
		assertEquals(0, drag(wheel(false), h * 7 / 4, false));
		assertEquals(3, drag(wheel(true), h * 7 / 4, false));
		// 23/4 rows is 5.75: a plain wheel stops at 4, while a cyclic one moves 6 and wraps to 6
		// mod 5 = 1.
		assertEquals(4, drag(wheel(false), -h * 23 / 4, false));
		assertEquals(1, drag(wheel(true), -h * 23 / 4, false));
	}
}
