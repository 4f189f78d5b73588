package com.zentalin.core.resource;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zentalin.common.StorageUtils;
import com.zentalin.core.model.ThemeInfo;
import com.zentalin.core.download.DownloadObserver;
import com.zentalin.core.download.DownloadState;
import com.zentalin.core.download.DownloadTask;
import com.zentalin.core.download.ThemeDownloader;
import com.zentalin.core.log.FileUtil;
import com.zentalin.core.log.Logger;
import com.zentalin.core.log.FileOnlyFilter;
import com.zentalin.core.storage.PathConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Manages the installed themes: lists and removes them, and downloads and extracts new ones.
 */
public final class ThemeManagerService extends Service implements DownloadObserver {
	/**
	 * Themes live under two roots with the same "xx_alarm/theme" layout; lookups by name try the
	 * SD card directory before the data one.
	 */
	private static final String sdcardRoot = PathConstants.externalStorageDir + File.separator
			+ "xx_alarm";
	static final File sdcardThemeDir = new File(sdcardRoot, "theme");
	/**
	 * Used in place of the SD card root whenever external storage is not ready, for both theme
	 * directories and temporary download files.
	 */
	private static String dataRoot = PathConstants.dataDir + File.separator + "xx_alarm";
	static File dataThemeDir = new File(dataRoot, "theme");

	/**
	 * Set in onCreate; every download method dereferences it, so they must not be called before
	 * the service is created.
	 */
	private ThemeDownloader downloader;

	/**
	 * load the theme information
	 */
	private static ThemeInfo loadTheme(final File file) {
		// Builds a description from the directory layout alone and never returns null, so the null
		// checks made by callers never fail.
		final ThemeInfo theme = new ThemeInfo();
		theme.path = file.getAbsolutePath();
		theme.name = file.getName();
		theme.thumbnailPath = theme.path + File.separator + "thumbnail.png";
		theme.backgroundDir = theme.path + File.separator + "background";
		// The lock file and background list stay unset when their subdirectory is missing or
		// empty.
		loadLockFile(theme);
		loadBackgrounds(theme);

		return theme;
	}

	/**
	 * list the themes of both theme directories, the default theme first
	 */
	@SuppressWarnings("unchecked")
	public static List listThemes() {
        // Installed themes are listed from the data directory first, then the SD card one,
        // with any theme named "Default" skipped in both.
        final File[] dataDirs = FileUtil.listDirectories(dataThemeDir);
        File[] sdcardDirs = null;
        if (sdcardThemeDir.exists()) {
        	sdcardDirs = FileUtil.listDirectories(sdcardThemeDir);
        }

		final File defaultTheme = new File(dataThemeDir, "Default");

		final List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        addThemesFromDirs(themes, dataDirs);
        addThemesFromDirs(themes, sdcardDirs);
		// The default theme always comes from the data directory and is inserted at index 0,
		// so it is listed first even when it was loaded last.
		final ThemeInfo themeInfo = loadTheme(defaultTheme);
		if (themeInfo != null) {
			themes.add(0, themeInfo);
		}

		return themes;
	}

	/**
	 * The SD card copy is deleted in preference to the data one; the removal broadcast is
	 * sent even if nothing was deleted.
	 */
	public static void removeTheme(final Context context, final String themeName) {
		File theme = new File(sdcardThemeDir, themeName);
		if (!theme.exists() || !theme.isDirectory()) {
			theme = new File(dataThemeDir, themeName);
		}
		if (theme.exists() && theme.isDirectory()) {
			FileUtil.deleteRecursively(theme);
		}
		sendThemeBroadcast(context, "action_theme_removed", null, null);
	}

	private static void addThemesFromDirs(List themes, final File[] dirs) {
        // The caller's list is filled in place; when it is null the results go into a local list
        // and are lost.
        List<ThemeInfo> list = themes;
        if (list == null) {
            list = new ArrayList();
        }

        if (dirs != null) {
			for (final File themeDir : dirs) {
	            final ThemeInfo themeInfo = loadTheme(themeDir);
	            if (themeInfo != null && themeInfo.name != null &&
	                    !themeInfo.name.equalsIgnoreCase("Default")) {
	                list.add(themeInfo);
	            }
	        }
        }
    }

	private static File[] findFilesNamed(final File dir, final String name) {
		return dir.listFiles(new NameFilter(name));
	}

	/**
	 * The "url" and "info" extras are added only when they are non-null, so receivers must allow
	 * for their absence.
	 */
	static void sendThemeBroadcast(final Context context, final String action, final String url, final String info) {
		final Intent intent = new Intent();
		intent.setAction(action);
		if (url != null) {
			intent.putExtra("url", url);
		}

		if (info != null) {
			intent.putExtra("info", info);
		}
		context.sendBroadcast(intent);
	}

	public static boolean hasTheme(final String themeName) {
		File[] files = null;
		if (new File(sdcardThemeDir, themeName).exists()
		        && !themeName.equalsIgnoreCase("Default")) {
			files = findFilesNamed(sdcardThemeDir, themeName);
		} else if (new File(dataThemeDir, themeName).exists()) {
		    files = findFilesNamed(dataThemeDir, themeName);
		}
		// Listing by exact name confirms the entry, so a theme counts as installed only if the
		// directory listing returns a match.
		return (files != null && files.length > 0);
	}

	public static String getTempPath(final String themeName) {
		String path = null;
		// The temporary file is named "<theme>.theme"; update() relies on that suffix to recognise
		// theme downloads. The tmp directory is created here only on external storage.
		if (StorageUtils.isExternalStorageReady()) {
			path = sdcardRoot + File.separator + "tmp" + File.separator
			+ themeName + ".theme";
			final File file = new File(sdcardRoot + File.separator + "tmp");
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			path = dataRoot + File.separator + "tmp" + File.separator
			+ themeName + ".theme";
		}
		return path;
	}

	/**
	 * Falls back in order: named SD card, named data, SD card Default, data Default.
	 * Returns a description even when none of them exists.
	 */
	public static ThemeInfo getTheme(final String name) {
		File theme = new File(sdcardThemeDir, name);
		if (!theme.exists()) {
			theme = new File(dataThemeDir, name);
		}
		if (!theme.exists()) {
			theme = new File(sdcardThemeDir, "Default");
		}
		if (!theme.exists()) {
			theme = new File(dataThemeDir, "Default");
		}
		return loadTheme(theme);
	}

	private void extractTheme(final String themePath) {
		new ExtractThread(this, themePath).start();
	}

	private static void loadLockFile(final ThemeInfo themeInfo) {
		// Only plain files are counted, and when there are several the first one in listing order
		// is used.
		final File[] locks = listPlainFiles(themeInfo.path + File.separator + "lock");
		if (locks != null && locks.length > 0) {
			themeInfo.lockFile = locks[0].getAbsolutePath();
		}
	}

	private static File[] listPlainFiles(final String path) {
		final File dir = new File(path);
		return dir.listFiles(new FileOnlyFilter());
	}

	private static void loadBackgrounds(final ThemeInfo themeInfo) {
		final File[] backgrounds = listPlainFiles(themeInfo.backgroundDir);

		if (backgrounds != null) {
			int len = backgrounds.length;
			// The array is only assigned when the background directory can be listed; otherwise it
			// keeps its previous value.
			themeInfo.backgrounds = new String[len];
			for (int i = 0; i < len; i++) {
				themeInfo.backgrounds[i] = backgrounds[i].getAbsolutePath();
			}
		}
	}

	public void cancelDownload(final String path) {
		downloader.cancelDownload(path);
	}

	public boolean isWaiting(final ThemeInfo themeInfo) {
		return downloader.getState(themeInfo.path) == DownloadState.WAITING;
	}

	public boolean isDownloading(final ThemeInfo themeInfo) {
		return downloader.getState(themeInfo.path) == DownloadState.DOWNLOADING;
	}

	public String getDownloadPath(final ThemeInfo themeInfo) {
		return downloader.getDownloadPath(themeInfo.path);
	}

	public void startDownload(final ThemeInfo themeInfo) {
		// The theme path acts as the download key for getState, cancel and getDownloadPath.
		downloader.enqueue(themeInfo.name, themeInfo.path, ThemeManagerService.getTempPath(themeInfo.name));
		sendThemeBroadcast(this, "action_theme_download_started", null, null);
	}

	public void cancelThemeDownload(final ThemeInfo themeInfo) {
		downloader.cancelDownload(themeInfo.path);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return new ThemeBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("", "ThemeManagerService onCreate");
		// Registers for callbacks from the shared downloader; onDestroy unregisters so the stopped
		// service is not notified.
		downloader = ThemeDownloader.getInstance(getApplicationContext());
		downloader.addObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downloader.deleteObserver(this);
	}

	@Override
    public void update(final Observable observable, final Object data) {
        // Events from other downloads are ignored unless the file name ends in ".theme".
        final DownloadTask task = (DownloadTask) data;
        final String taskName = task.getFileName();
        if (taskName == null || !taskName.endsWith(".theme")) {
            return;
        }

        final DownloadState state = task.getState();
        if (state == DownloadState.CANCELED) {
            sendThemeBroadcast(this, "action_theme_download_canceled", null, null);
        } else if (state == DownloadState.FAILED) {
            // A failed task is cancelled before the failure broadcast, so it does not stay queued.
            downloader.cancelDownload(task.getUrl());
            sendThemeBroadcast(this, "action_theme_download_failed", task.getUrl(), task.getInfo());
        } else if (state == DownloadState.FINISHED) {
            // The finished file is extracted on a separate thread; the success broadcast, or the
            // failure one when extraction fails, is sent only after extraction.
            extractTheme(taskName);
        } else if (state == DownloadState.DOWNLOADING) {
            sendThemeBroadcast(this, "action_theme_download_running", null, null);
        }
    }
}
