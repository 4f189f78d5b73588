/*
 * Collects every plain file in each theme's "lock" folder as a LockEntry. The Default theme under
 * the source directory is read first, then the other source-directory themes, then themes under
 * the theme directory when it exists.
 */
package com.zentalin.core.resource;

import com.zentalin.core.log.FileUtil;
import com.zentalin.core.storage.PathConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LockScanner {

	/**
	 * Cuts at the first dot, so "night.v2.png" gives "night"; a name without a dot is returned
	 * whole.
	 */
	private static String stripExtension(final String name) {
		return (name.indexOf(".") != -1) ? name.substring(0, name.indexOf(".")) : name;
	}

    @SuppressWarnings("unchecked")
	public static List listThemes() {
		final File sourceDir = new File(PathConstants.sourceDir);
		final File themeDir = new File(PathConstants.themeDir);
        final File[] dataDirs = FileUtil.listDirectories(sourceDir);
        File[] sdcardDirs = null;
        if (themeDir.exists()) {
        	sdcardDirs = FileUtil.listDirectories(themeDir);
        }

		final File defaultTheme = new File(sourceDir, "Default");
		final List<LockEntry> locks = new ArrayList<LockEntry>();

		addLocks(defaultTheme, locks);
        addLockDirs(locks, dataDirs);
        addLockDirs(locks, sdcardDirs);

		return locks;
	}

	private static void addLocks(final File themeDir, final List<LockEntry> locks) {
		final File lockDir = new File(themeDir, "lock");
		final File[] files = FileUtil.listPlainFiles(lockDir);
		if (files != null) {
			for (final File file : files) {
				final LockEntry lock = new LockEntry();
				// themeName is the name of the theme folder the lock file sits under.
				lock.themeName = themeDir.getName();
				lock.path = file.getAbsolutePath();
				lock.name = stripExtension(file.getName());
				locks.add(lock);
			}
		}
	}

	private static void addLockDirs(final List<LockEntry> locks, final File[] dirs) {
        List<LockEntry> list = locks;
        if (list == null) {
            list = new ArrayList<LockEntry>();
        }

        if (dirs != null) {
			for (final File file : dirs) {
				// Skips folders named Default in any letter case, since the Default theme was
				// already added first.
				if (file != null && !file.getName().equalsIgnoreCase("Default")) {
				    addLocks(file, list);
				}
			}
        }
    }
}
