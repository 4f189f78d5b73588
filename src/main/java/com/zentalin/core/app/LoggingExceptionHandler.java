/*
 * Uncaught-exception handler that logs the failing thread's name and id and the throwable. It then
 * hands the exception to the handler that was the default before installation, so normal crash
 * handling still happens.
 */
package com.zentalin.core.app;

import com.zentalin.core.log.LogUtil;

class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler
{
    final ExceptionLoggingApplication application;

    LoggingExceptionHandler(ExceptionLoggingApplication application)
    {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception)
    {
        LogUtil.error( "","Thread: " + thread.getName() + " / "
                + thread.getId());

        LogUtil.errorWithThrowable( "", exception);

        // Depends on installCrashHandler having saved defaultHandler before this handler was set.
        application.defaultHandler.uncaughtException(thread, exception);
    }
}
