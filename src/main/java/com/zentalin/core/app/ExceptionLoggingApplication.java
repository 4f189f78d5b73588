package com.zentalin.core.app;

import android.app.Application;

import com.zentalin.core.log.LogUtil;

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

        LogUtil.info("", getApplicationContext().getPackageName() + " onCreate");

        installCrashHandler();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        LogUtil.info("", getApplicationContext().getPackageName() + " onTerminate");

    }
}
