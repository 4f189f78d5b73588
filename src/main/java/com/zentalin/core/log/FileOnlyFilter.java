/*
 * Directory-listing filter that keeps regular files and rejects directories.
 */
package com.zentalin.core.log;

import java.io.File;
import java.io.FileFilter;

public class FileOnlyFilter implements FileFilter {
	public boolean accept(final File pathname) {
		return pathname.isFile();
	}
}
