package com.zentalin.core.log;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps only directories, such as the theme folders, and leaves files out.
 */
public class DirectoryFilter implements FileFilter {
	/**
	 * Paths that do not exist are left out too.
	 */
	public boolean accept(final File pathname) {
		return pathname.isDirectory();
	}
}
