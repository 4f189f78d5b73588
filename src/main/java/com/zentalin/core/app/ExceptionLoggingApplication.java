/*
 * Application class that sets up process-wide state when the app starts. It fixes the data and
 * theme source directories in PathConstants once, starts AlarmHandleService, and installs a crash
 * handler that logs uncaught exceptions before passing them on.
 */
package com.zentalin.core.app;

import android.app.Application;
import android.content.Intent;

import com.zentalin.core.alarm.service.AlarmHandleService;
import com.zentalin.core.log.LogUtil;
import com.zentalin.core.storage.PathConstants;

import java.io.File;

public class ExceptionLoggingApplication extends Application
{
    Thread.UncaughtExceptionHandler defaultHandler;

    private void installCrashHandler()
    {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Fixed once, before any class that builds paths from them loads.
        if (PathConstants.dataDir == null)
        {
            // Path setup runs before the service starts and before anything builds paths from
            // PathConstants, such as AlarmSettings' default lock screen path.
            PathConstants.dataDir = getApplicationInfo().dataDir;
            PathConstants.sourceDir = PathConstants.dataDir + File.separator + "xx_alarm" + File.separator + "theme";
        }
        startService(new Intent(this, AlarmHandleService.class));

        LogUtil.info("", getApplicationContext().getPackageName() + " onCreate");

        // Runs last, so the default handler it saves is the platform's, not one set during
        // startup.
        installCrashHandler();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        LogUtil.info("", getApplicationContext().getPackageName() + " onTerminate");

    }
}
