/*
 * Static info and error wrappers over android.util.Log, used by the cache and unzip code.
 */
package com.zentalin.core.log;

import android.util.Log;

public final class Logger
{
    public static void info(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        Log.e(tag, msg);
    }
}
