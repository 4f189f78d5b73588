/*
 * Background thread that unpacks a downloaded theme archive into a theme folder named after the
 * archive, then unpacks any game APKs found for that theme. It finally broadcasts whether the
 * theme unpack succeeded.
 */
package com.zentalin.core.resource;

import com.zentalin.common.StorageUtils;
import com.zentalin.core.log.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;

class ExtractThread extends Thread {
    private final String themePath;
    final ThemeManagerService owner;

    ExtractThread(final ThemeManagerService service, final String path) {
        owner = service;
        themePath = path;
    }

    @Override
    public void run() {
        // Takes the text between the last slash and the last dot, e.g. ".../tmp/Ocean.theme" gives
        // "Ocean"; the path needs a dot after its last slash or substring throws.
        final String themeName =
                themePath.substring(themePath.lastIndexOf("/") + 1,
                        themePath.lastIndexOf("."));
        String themeDirPath = null;
        if (StorageUtils.isExternalStorageReady()) {
            themeDirPath = new File(ThemeManagerService.sdcardThemeDir, themeName).getAbsolutePath();
        } else {
            themeDirPath = new File(ThemeManagerService.dataThemeDir, themeName).getAbsolutePath();
        }
        boolean extracted = false;
        try {
            extracted = ZipUtil.unzipFile(themePath, themeDirPath);

            final String[] gamePathArray = GameLibrary.findGameApks(themeName);
            if (gamePathArray != null) {
                for (final String gamePath : gamePathArray) {
                    GameLibrary.extractGame(gamePath);
                }
            }
        } catch (final FileNotFoundException e) {}

        // Only the theme unzip decides success; a FileNotFoundException leaves extracted false,
        // and game extraction never changes it.
        ThemeManagerService.sendThemeBroadcast(owner, extracted ? "action_theme_download_success"
                : "action_theme_download_failed", null, null);
    }
}
