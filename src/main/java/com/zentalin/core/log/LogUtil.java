/*
 * Thin static wrappers over android.util.Log; errorWithThrowable passes an empty message, so only
 * the throwable's stack trace carries the detail.
 */
package com.zentalin.core.log;

import android.util.Log;

import com.zentalin.core.storage.PathConstants;

public final class LogUtil
{
    private static final String debugLogPath = PathConstants.debugLogFile;

    public static void info(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void errorWithThrowable(String tag, Throwable e)
    {
        Log.e(tag, "", e);
    }

    public static void error(String tag, String msg)
    {
        Log.e(tag, msg);
    }

}
