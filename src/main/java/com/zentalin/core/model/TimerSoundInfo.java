package com.zentalin.core.model;

import java.io.Serializable;

/**
 * The chime sounds of one theme: the theme's name and its timer folder.
 */
public final class TimerSoundInfo implements Serializable {
	/**
	 * The chime picker saves this name, not the path, as its choice.
	 */
	public String name;
	public String path;
}
