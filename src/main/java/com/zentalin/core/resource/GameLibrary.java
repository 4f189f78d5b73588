/*
 * Finds game APKs kept in a "game" folder inside each theme, builds GameEntry objects for them,
 * and unpacks an APK into its own folder. listGames walks the themes from ThemeManagerService and
 * calls findGameApks for each one.
 */
package com.zentalin.core.resource;

import android.content.Context;

import com.zentalin.core.model.ThemeInfo;
import com.zentalin.core.log.ZipUtil;
import com.zentalin.core.storage.PathConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public final class GameLibrary {
	public static List listGames(final Context context) {
		final List themes = ThemeManagerService.listThemes();
		if (themes != null) {
			final List<GameEntry> games = new ArrayList<GameEntry>();
			for (final Object obj : themes) {
				final ThemeInfo theme = (ThemeInfo) obj;
				// The catch wraps a whole theme, so an invalid APK drops it and the rest of that
				// theme's APKs; entries added before it stay in the list.
				try {
					final String[] gamePathArray = findGameApks(theme.name);
					if (gamePathArray == null) {
						continue;
					}

					for (final String gamePath : gamePathArray) {
						final GameEntry game = new GameEntry(context, gamePath);
						games.add(game);
					}
				} catch (final IllegalArgumentException ex) {

				}
			}
			return games;
		}
		return null;
	}

	public static String[] findGameApks(final String themeName) {
		String gamePath = PathConstants.themeDir + File.separator + themeName + File.separator
		+ "game";
		File gameDir = new File(gamePath);
		// Tries <themeDir>/<name>/game first and falls back to <sourceDir>/<name>/game; returns
		// null when neither exists or the path cannot be listed.
		if (!gameDir.exists() || !gameDir.isDirectory()) {
			gamePath = PathConstants.sourceDir + File.separator + themeName + File.separator
			+ "game";
			gameDir = new File(gamePath);
		}
		if (!gameDir.exists()) {
			return null;
		}
		final File[] files = gameDir.listFiles(new ApkFilter());

		if (files != null) {
			final String[] gamePathArray = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				gamePathArray[i] = files[i].getAbsolutePath();
			}
			return gamePathArray;
		}
		return null;
	}

	public static boolean isApkFile(final String gamePath) {
		final File file = new File(gamePath);
		return file.exists() && file.isFile();
	}

	public static void extractGame(final String gamePath) {
		final File gameFile = new File(gamePath);
		try {
			// Unzips beside the APK, into its parent directory; a missing file is ignored.
			ZipUtil.unzipFile(gamePath, gameFile.getParent());
		} catch (final FileNotFoundException e) {

		}
	}
}
