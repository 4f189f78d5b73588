/*
 * Name filter keeping names that end in ".apk" unless they start with a dot.
 */
package com.zentalin.core.resource;

import java.io.File;
import java.io.FilenameFilter;

class ApkFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		return name.endsWith(".apk") && !name.startsWith(".");
	}
}
