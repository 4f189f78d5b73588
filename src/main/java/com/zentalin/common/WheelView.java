package com.zentalin.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A vertical wheel of the adapter's items around the current one. A drag scrolls it, a fling
 * scrolls on through the Scroller, and when scrolling ends it settles on the nearest item.
 */
public class WheelView extends View {
	/**
	 * The measured height asks for this many rows, e.g. 5 × 80 px = 400 px at density 2.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 400;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	WheelAdapter adapter;
	int currentItem;
	boolean isCyclic;
	boolean isScrollingPerformed;
	int scrollingOffset;
	int lastScrollY;
	final Scroller scroller;
	final WheelScrollHandler animationHandler = new WheelScrollHandler(this);
	private final GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;

	public WheelView(final Context context) {
		this(context, null);
	}

	public WheelView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final float density = context.getResources().getDisplayMetrics().density;
		// 40 dp per row, so 80 px at density 2; every offset below is measured in these rows.
		itemHeight = (int) (40 * density);
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		// With long press on, a finger held still before dragging would stop scroll events from
		// arriving.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	public void setAdapter(final WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(final boolean cyclic) {
		isCyclic = cyclic;
		invalidate();
	}

	int getItemHeight() {
		return itemHeight;
	}

	/**
	 * Only one message is pending at a time: a new one drops any queued 0 or 1.
	 */
	void setNextMessage(final int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	void clearMessages() {
		animationHandler.removeMessages(0);
		animationHandler.removeMessages(1);
	}

	void startScrolling() {
		isScrollingPerformed = true;
	}

	void finishScrolling() {
		isScrollingPerformed = false;
		scrollingOffset = 0;
		invalidate();
	}

	/**
	 * Moves the wheel by delta pixels; each whole item height passed changes the current item,
	 * wrapping on a cyclic wheel and stopping at the ends otherwise.
	 */
	void doScroll(final int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		final int count = adapter.getItemsCount();
		// Integer division truncates toward zero, so only whole rows move the current item. With
		// rows of 80 px, an offset of 170 gives 2 steps and leaves 10.
		int steps = scrollingOffset / itemHeight;
		// A positive offset moves toward lower indexes.
		int pos = currentItem - steps;
		if (isCyclic) {
			// Wraps negatives too, e.g. 5 items and pos -2 give 3.
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Only the rows actually passed are taken off, so the overshoot stays in
			// scrollingOffset and justify pulls it back.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			// Negative here: the rows moved toward the last item.
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		currentItem = pos;
		scrollingOffset -= steps * itemHeight;
		invalidate();
	}

	/**
	 * Scrolls the rest of the way to the nearest item.
	 */
	void justify() {
		if (adapter == null) {
			return;
		}
		// The scroller below always starts at y 0, so the last seen y starts there too.
		lastScrollY = 0;
		int offset = scrollingOffset;
		// Whether a neighbour exists in the direction of the offset; a positive offset points to
		// lower indexes.
		final boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		// Past half a row the target becomes the neighbour. With rows of 80 px, 50 becomes -30.
		// Without a neighbour on a plain wheel, the wheel goes back to the current item.
		if ((isCyclic || canMove) && Math.abs((float) offset) > itemHeight / 2f) {
			offset += offset < 0 ? itemHeight : -itemHeight;
		}
		// A gap of one pixel or less is not animated; finishScrolling zeroes it.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(1);
		} else {
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The gesture is claimed even with no adapter, so the events are not passed on.
		if (adapter == null) {
			return true;
		}
		// A release the detector does not consume (no fling) settles at once. A fling settles
		// through the Scroller instead.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Five rows are wanted, but an AT_MOST or EXACTLY parent spec can shrink or fix the
		// height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		final int count = adapter.getItemsCount();
		// Rows shift by the unsettled offset so they follow the finger between whole steps.
		final float centerY = getHeight() / 2f + scrollingOffset;
		// One extra row on each side, -3 to 3 for five, covers the rows that are partly in view
		// while scrolling.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			final String text = adapter.getItem(index);
			// Subtracting half of ascent plus descent centres the glyphs on the row's y rather
			// than sitting them on it.
			canvas.drawText(text == null ? "" : text, getWidth() / 2f,
					centerY + i * itemHeight - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}
}
