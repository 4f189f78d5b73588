package com.zentalin.core.download;

/**
 * Only WAITING and DOWNLOADING are active; the other states are final.
 */
public enum DownloadState {
	WAITING, DOWNLOADING, FINISHED, FAILED, CANCELED
}
