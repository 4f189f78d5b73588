/*
 * Binder that hands bound clients the ThemeManagerService instance that created it.
 */
package com.zentalin.core.resource;

import android.os.Binder;

public final class ThemeBinder extends Binder {
    final ThemeManagerService service;

    public ThemeBinder(final ThemeManagerService themeService) {
        service = themeService;
    }

    public ThemeManagerService getService() {
        return service;
    }
}
