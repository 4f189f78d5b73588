package com.zentalin.common;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the WheelView's scroll animation one step per message. Each step advances the scroller,
 * applies the change since the last step to the wheel, and re-posts itself until the scroller
 * finishes. It then justifies the wheel after a scroll message (what == 0) or ends scrolling
 * otherwise.
 */
class WheelScrollHandler extends Handler{
	
	WheelScrollHandler(final WheelView wheel) {
		this.wheel= wheel;
	}
	
	@Override
	public void handleMessage(Message msg) {
		wheel.scroller.computeScrollOffset();
		int currY = wheel.scroller.getCurrY();
		// The step is the previous position minus the new one, for example last 300 and current
		// 280 give doScroll(20).
		int delta = wheel.lastScrollY - currY;
		wheel.lastScrollY = currY;
		
		if (delta != 0) {
			wheel.doScroll(delta);
		}
		
		// scrolling is not finished when it comes to final Y
		// so, finish it manually
		if (Math.abs(currY - wheel.scroller.getFinalY()) < 1) {
			currY = wheel.scroller.getFinalY();
			wheel.scroller.forceFinished(true);
		}
		if (!wheel.scroller.isFinished()) {
			// The same message code is re-sent, so the end-of-animation branch below still knows
			// which kind of scroll is running.
			wheel.animationHandler.sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			// 0: scroll message
			wheel.justify();
		} else {
			wheel.finishScrolling();
		}
	}
	final WheelView wheel;
}
