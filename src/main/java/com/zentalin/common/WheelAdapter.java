package com.zentalin.common;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {
	/**
	 * With zero items the wheel draws nothing and ignores scrolling.
	 */
	int getItemsCount();

	/**
	 * The text the wheel draws for the item at index.
	 */
	String getItem(int index);
}
