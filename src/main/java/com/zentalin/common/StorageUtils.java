package com.zentalin.common;

import android.os.Environment;

public final class StorageUtils {
	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean isExternalStorageReady() {
		// Any other state, including mounted read-only, counts as not ready.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
