/*
 * Supplies ringtone lists from two sources. One is the files in each theme's "ringtone" folder
 * under the SD card and data theme roots. The other is alarm or ringtone tracks queried from the
 * internal media store and then cached. Both produce RingtoneInfo records with a path and a title.
 */
package com.zentalin.core.resource;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zentalin.core.model.RingtoneInfo;
import com.zentalin.core.log.FileUtil;
import com.zentalin.core.storage.PathConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RingtoneLibrary {
	private static File sdcardThemeDir = new File(PathConstants.externalStorageDir +
	        File.separator + "xx_alarm" + File.separator + "theme");
	private static File dataThemeDir = new File(PathConstants.dataDir + File.separator
	        + "xx_alarm" + File.separator + "theme");
	/**
	 * Holds the media store result after the first query that returns rows; while the query
	 * returns null, this stays null and the next call queries again.
	 */
	private static List cachedRingtones;

	/**
	 * Reads path and title from the cursor's current row; the cursor must already be positioned on
	 * a row.
	 */
	private static RingtoneInfo readRingtone(final Cursor c) {
		final RingtoneInfo ringtone = new RingtoneInfo();
		ringtone.path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
		ringtone.title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));

		return ringtone;
	}

	/**
	 * Cuts at the first dot, e.g. "wake.up.mp3" gives the title "wake".
	 */
	private static String stripExtension(final String name) {
		return (name.indexOf(".") != -1) ? name.substring(0, name.indexOf(".")) : name;
	}

    @SuppressWarnings("unchecked")
	public static List listThemeRingtones() {
        final File[] dataDirs = FileUtil.listDirectories(dataThemeDir);
        File[] sdcardDirs = null;
        // The SD card root is listed only if it exists; a null array is skipped by
        // addRingtonesFromDirs.
        if (sdcardThemeDir.exists()) {
        	sdcardDirs = FileUtil.listDirectories(sdcardThemeDir);
        }

		/**
		 *  To make the default ringtone be the first in the ringtone list, we add them first.
		 */
		final List ringtones = new ArrayList();
		// Default ringtones go first, then SD card themes, then data ones, which is the
		// opposite order from listThemes.
		final File theme = new File(dataThemeDir, "Default");
		addRingtones(theme, ringtones);
        addRingtonesFromDirs(ringtones, sdcardDirs);
        addRingtonesFromDirs(ringtones, dataDirs);
		return ringtones;
	}

	public static List getRingtones(final Context context) {
		if (cachedRingtones == null) {
			cachedRingtones = queryRingtones(context);
		}
		return cachedRingtones;
	}

	/**
	 * Adds one record per plain file in <theme>/ringtone, titled by the file name without its
	 * extension.
	 */
	private static void addRingtones(final File themeDir, final List ringtones) {
		final File themePath = new File(themeDir, "ringtone");
		final File[] files = FileUtil.listPlainFiles(themePath);
		if (files != null) {
			for (final File file : files) {
				final RingtoneInfo ringtone = new RingtoneInfo();
				ringtone.path = file.getAbsolutePath();
				ringtone.title = stripExtension(file.getName());
				ringtones.add(ringtone);
			}
		}
	}

	private static void addRingtonesFromDirs(List ringtones, final File[] dirs) {
        if (ringtones == null) {
            ringtones = new ArrayList();
        }

        if (dirs == null) {
            return;
        }

        for (final File file : dirs) {
        	// Folders named Default in any case are skipped because the data Default theme is
        	// added first by listThemeRingtones.
        	if (file == null || file.getName().equalsIgnoreCase("Default")) {
        	    continue;
        	}

            addRingtones(file, ringtones);
        }
    }

	private static List queryRingtones(final Context context) {
		final Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		final String[] projection = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE };
		// Both placeholders get "1", so a row flagged as an alarm or as a ringtone matches.
		final String[] selectionArgs = { "1", "1" };
		final Cursor c = context.getContentResolver().query(uri, projection,
				MediaStore.Audio.Media.IS_ALARM + " = ? OR " +
				MediaStore.Audio.Media.IS_RINGTONE + " = ?", selectionArgs, null);

		List ringtones = null;
		if (c != null) {
			// A query with no rows returns null rather than an empty list.
			if (c.moveToFirst()) {
				ringtones = new ArrayList();
				while (!c.isAfterLast()) {
					ringtones.add(readRingtone(c));
					c.moveToNext();
				}
			}
		}
		// Closes the cursor whether or not any rows were read.
		if (c != null) {
			c.close();
		}
		return ringtones;
	}
}
