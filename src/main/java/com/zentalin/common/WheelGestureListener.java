/*
 * Turns touch gestures on a WheelView into wheel scrolling. A drag moves the wheel directly. A
 * fling starts the wheel's scroller and posts message 0, which WheelScrollHandler keeps re-posting
 * while the fling animates. A touch-down during a running scroll stops it and clears pending
 * messages.
 */
package com.zentalin.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    WheelGestureListener(final WheelView wheel) {
		this.wheel= wheel;
	}

	@Override
    public boolean onDown(MotionEvent e) {
        // Returning true only while a scroll is running claims the gesture that stops it;
        // otherwise the event is left to other handling.
        if (wheel.isScrollingPerformed) {
        	wheel.scroller.forceFinished(true);
        	wheel.clearMessages();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	wheel.startScrolling();
    	// distanceY is positive when the finger moves up, so it is negated before being passed as
    	// the wheel's scroll delta.
    	wheel.doScroll((int) -distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	// The current absolute scroll position, for example item 3 at height 40 with offset 10
    	// gives 130. The handler later measures deltas from it.
    	wheel.lastScrollY = wheel.currentItem * wheel.getItemHeight() + wheel.scrollingOffset;
        
        // A cyclic wheel has no real end, so the fling bounds are opened to the full int range;
        // otherwise the range is the total height of all items.
        int maxY = (wheel.isCyclic ? Integer.MAX_VALUE : wheel.adapter.getItemsCount() * wheel.getItemHeight());
        int minY = wheel.isCyclic ? -maxY : 0;
        // Velocity is negated to match the drag direction and halved to damp the fling.
        wheel.scroller.fling(0, wheel.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
        // 0: scroll message
        wheel.setNextMessage(0);
        
        return true;
    }
    
    final WheelView wheel;
}
