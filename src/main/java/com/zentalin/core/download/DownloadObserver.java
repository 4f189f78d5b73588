package com.zentalin.core.download;

import java.util.Observer;

/**
 * Told by ThemeDownloader of each state change, with the DownloadTask as the argument.
 */
public interface DownloadObserver extends Observer {
}
