package com.zentalin.core.model;

/**
 * One hour of the chime cycle; getTime() tells whether that hour chimes.
 */
public final class StrikeTimeItem {
	private final int hour;
	/**
	 * Mutable so a grid checkbox can toggle it; the hour never changes.
	 */
	private boolean time;

	public StrikeTimeItem(final int hour, final boolean time) {
		this.hour = hour;
		this.time = time;
	}

	public int getHour() {
		return hour;
	}

	public boolean getTime() {
		return time;
	}

	public void setTime(final boolean time) {
		this.time = time;
	}
}
