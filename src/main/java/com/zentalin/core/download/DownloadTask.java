package com.zentalin.core.download;

/**
 * One transfer: from getUrl() to the local file getFileName(); getInfo() says why it failed.
 */
public final class DownloadTask {
	private final String url;
	private final String fileName;
	/**
	 * Volatile, so the copy loop sees a cancel set on another thread without taking the lock.
	 */
	volatile DownloadState state = DownloadState.WAITING;
	String info;

	DownloadTask(final String url, final String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUrl() {
		return url;
	}

	public DownloadState getState() {
		return state;
	}

	public String getInfo() {
		return info;
	}
}
