package com.zentalin.core.resource;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps only regular files and leaves directories out.
 */
class FileOnlyFilter implements FileFilter {
	public boolean accept(final File pathname) {
		return pathname.isFile();
	}
}
