package com.zentalin.core.model;

import java.io.Serializable;

/**
 * One theme: its folder (or, for a download, its URL), thumbnail, backgrounds and lock image.
 */
public final class ThemeInfo implements Serializable {
	public String name;
	/**
	 * For a theme not yet downloaded, this holds its URL.
	 */
	public String path;
	public String thumbnailPath;
	public String backgroundDir;
	public String lockFile;
	public String[] backgrounds;
}
