/*
 * Locates hourly timer sound files for themes and lists which themes carry a "timer" folder. Each
 * listed TimerSoundInfo names a theme and points at its timer folder. getTimerSound then picks a
 * file for a given hour from that folder, falling back to the source copy of the theme and then to
 * the Default theme.
 */
package com.zentalin.core.resource;

import com.zentalin.core.model.TimerSoundInfo;
import com.zentalin.core.log.FileUtil;
import com.zentalin.core.storage.PathConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TimerSounds {
	private static File sdcardThemeDir = new File(PathConstants.externalStorageDir + File.separator
			+ "xx_alarm" + File.separator + "theme");
	private static File dataThemeDir = new File(PathConstants.dataDir + File.separator
			+ "xx_alarm" + File.separator + "theme");

    /**
     * The index is the hour, 0 to 23; any other hour makes getTimerSound throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] defaultTimerFiles = {
        ("00.mp3"), ("01.mp3"), ("02.mp3"), ("03.mp3"), ("04.mp3"), ("05.mp3"),
        ("06.mp3"), ("07.mp3"), ("08.mp3"), ("09.mp3"), ("10.mp3"), ("11.mp3"),
        ("12.mp3"), ("13.mp3"), ("14.mp3"), ("15.mp3"), ("16.mp3"), ("17.mp3"),
        ("18.mp3"), ("19.mp3"), ("20.mp3"), ("21.mp3"), ("22.mp3"), ("23.mp3"),
     };

    /**
     * Tries, in order, <path>/HH.mp3, <sourceDir>/<name>/timer/HH.mp3, <path>/all.mp3,
     * <sourceDir>/Default/timer/HH.mp3, then that folder's all.mp3. For hour 7, HH is 07. The last
     * candidate is returned even if it does not exist, so the result may be a missing file.
     */
    public static File getTimerSound(final TimerSoundInfo timerUnit, final int hour) {
        final String sourceTimerDir = PathConstants.sourceDir + File.separator + timerUnit.name + File.separator
                + "timer";
        File file = new File(timerUnit.path + File.separator + defaultTimerFiles[hour]);
        if (file.exists() && file.isFile()) {
        } else {
            file = new File(sourceTimerDir + File.separator + defaultTimerFiles[hour]);
        }

        if (!(file.exists() && file.isFile())) {
            file = new File(timerUnit.path + File.separator + "all.mp3");
        }

        if (!(file.exists() && file.isFile())) {
    		final String dir = PathConstants.sourceDir + File.separator + "Default" + File.separator + "timer";
            file = new File(dir + File.separator + File.separator + defaultTimerFiles[hour]);

            if (!(file.exists() && file.isFile())) {
                file = new File(dir + File.separator + "all.mp3");
            }
        }
        return file;
    }

	public static List listTimerSounds() {
        // Unlike the other lists, the SD card directory is listed even when it does not exist.
        final File[] sdcardDirs = FileUtil.listDirectories(sdcardThemeDir);
        final File[] dataDirs = FileUtil.listDirectories(dataThemeDir);

        final List<TimerSoundInfo> timers = new ArrayList<TimerSoundInfo>();
        addTimerDirs(timers, sdcardDirs);
        addTimerDirs(timers, dataDirs);

       /*
        *  The default timer sounds are added last; addTimerSounds puts them at the front of the list.
        */
        final File theme = new File(dataThemeDir, "Default");
        addTimerSounds(theme, timers);
		return timers;
	}

	/**
	 * Adds at most one entry per theme, and only when <theme>/timer is an existing directory with
	 * at least one entry; a folder named exactly Default goes to index 0.
	 */
	private static void addTimerSounds(final File themeDir, final List timerSounds) {
		final File timerPath = new File(themeDir.getAbsolutePath(), "timer");
		final String[] files = timerPath.list();
		if (timerPath.exists() && timerPath.isDirectory() && files != null && files.length > 0) {
			final TimerSoundInfo timerSound = new TimerSoundInfo();
			timerSound.name = themeDir.getName();
			timerSound.path = timerPath.getAbsolutePath();
			if (themeDir.getName().equals("Default")) {
				timerSounds.add(0, timerSound);
			} else {
				timerSounds.add(timerSound);
			}
		}
	}

	private static void addTimerDirs(List timerSounds, final File[] dirs) {
        if (timerSounds == null) {
            timerSounds = new ArrayList();
        }

        if (dirs == null) {
            return;
        }

        for (final File file : dirs) {
        	if (file != null) {
        	    // Default folders are skipped here in any case, so the Default theme appears once,
        	    // from the explicit call in listTimerSounds.
        	    if (file.getName().equalsIgnoreCase("Default")) {
        	        continue;
        	    }
        		addTimerSounds(file, timerSounds);
        	}
        }
    }
}
