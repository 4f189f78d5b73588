/*
 * Describes one game APK by its file path and the icon read from the archive. The constructor
 * checks that the file exists, then loadInfo parses the package and picks where the icon comes
 * from; equality and hashing use only the path.
 */
package com.zentalin.core.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.lang.reflect.Method;

public final class GameEntry implements Serializable {
	public String path;
	public Drawable icon;

	public GameEntry() {

	}

	/**
	 * Throws IllegalArgumentException unless path names an existing regular file;
	 * GameLibrary.listGames catches this to skip bad entries.
	 */
	public GameEntry(final Context context, final String path) {
		if (!GameLibrary.isApkFile(path)) {
			throw new IllegalArgumentException("Game not exist!");
		}

		this.path = path;
		loadInfo(context);
	}

	private void loadInfo(final Context context) {
		Resources res = context.getResources();
		Resources archiveResources = null;
		// Open the archive's own resources through the hidden addAssetPath method
		try {
			AssetManager assetManager = AssetManager.class.newInstance();
			Method method = assetManager.getClass().getMethod("addAssetPath",
					String.class);
			method.invoke(assetManager, path);
			archiveResources = new Resources(assetManager, res.getDisplayMetrics(), res
					.getConfiguration());
		} catch (Exception e) {
		}

		final PackageManager packageManager = context.getPackageManager();
		// When the archive cannot be parsed, info is null and icon stays null.
		final PackageInfo info = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			final ApplicationInfo appInfo = info.applicationInfo;
			// If the archive's own resources could not be opened, the icon comes from the package
			// manager instead; otherwise an icon id of 0 leaves icon null.
			if (archiveResources == null) {
				icon = packageManager.getApplicationIcon(appInfo);
			} else {
				if (appInfo.icon != 0) {
					icon = archiveResources.getDrawable(appInfo.icon);
				}
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final GameEntry other = (GameEntry) obj;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}
}
