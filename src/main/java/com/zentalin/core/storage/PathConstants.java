/*
 * Storage paths built from the external storage root: an app folder with theme and debug-log paths
 * fixed at class load, plus three mutable fields.
 */
package com.zentalin.core.storage;

import android.os.Environment;

import java.io.File;

public final class PathConstants
{
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String appDir = externalStorageDir + File.separator + "xx_alarm";
    
    public static final String themeDir = appDir + File.separator + "theme";

    public static final String debugLogFile = appDir + File.separator + "debug.log";
    
    /**
     * These three have no initializer and stay null until assigned; CopyCacheThread reads
     * sourceDir.
     */
    public static String dataDir ;
    
    public static String backupDir ;
    
    public static String sourceDir ;

}
