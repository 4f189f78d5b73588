package com.zentalin.core.model;

import java.io.Serializable;

/**
 * One ringtone: the path of its sound file and the title shown for it.
 */
public final class RingtoneInfo implements Serializable {
	/**
	 * Serializable, so it can be put into an Intent or Bundle.
	 */
	public String path;
	public String title;
}
