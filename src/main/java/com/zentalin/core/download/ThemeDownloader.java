package com.zentalin.core.download;

import android.content.Context;

import com.zentalin.core.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads over HTTP, one transfer at a time on a background thread; the others wait. One task
 * per URL. Observers are told of every state change, on the download thread.
 */
public final class ThemeDownloader extends Observable {
	private static final int TIMEOUT = 15000;
	private static ThemeDownloader instance;

	private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	/**
	 * A single thread runs one transfer at a time, in the order queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Synchronized so concurrent first calls still share one instance.
	 */
	public static synchronized ThemeDownloader getInstance(final Context context) {
		if (instance == null) {
			instance = new ThemeDownloader();
		}
		return instance;
	}

	/**
	 * A URL that is already waiting or running is not queued twice.
	 */
	public void enqueue(final String name, final String url, final String path) {
		final DownloadTask task;
		synchronized (tasks) {
			final DownloadTask old = tasks.get(url);
			// An active task for the URL wins. A finished, failed or canceled one is replaced by a
			// fresh task.
			if (old != null && (old.state == DownloadState.WAITING || old.state == DownloadState.DOWNLOADING)) {
				return;
			}
			task = new DownloadTask(url, path);
			tasks.put(url, task);
		}
		// Observers see WAITING before the job can start.
		notifyState(task);
		executor.execute(new Runnable() {
			public void run() {
				download(task);
			}
		});
	}

	public DownloadState getState(final String url) {
		synchronized (tasks) {
			final DownloadTask task = tasks.get(url);
			return task == null ? null : task.state;
		}
	}

	public String getDownloadPath(final String url) {
		synchronized (tasks) {
			final DownloadTask task = tasks.get(url);
			return task == null ? null : task.getFileName();
		}
	}

	/**
	 * Forgets the task; a waiting or running one is stopped, its partial file removed.
	 */
	public void cancelDownload(final String url) {
		final DownloadTask task;
		synchronized (tasks) {
			task = tasks.remove(url);
			// The task is forgotten even when it is no longer active. A finished file is kept.
			if (task == null || (task.state != DownloadState.WAITING && task.state != DownloadState.DOWNLOADING)) {
				return;
			}
			task.state = DownloadState.CANCELED;
		}
		// The download thread stops at its next read and deletes the file again when it sees the
		// new state.
		new File(task.getFileName()).delete();
		notifyState(task);
	}

	private void download(final DownloadTask task) {
		synchronized (tasks) {
			// A task canceled while it waited is skipped here.
			if (task.state != DownloadState.WAITING) {
				return;
			}
			task.state = DownloadState.DOWNLOADING;
		}
		notifyState(task);
		final File file = new File(task.getFileName());
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status but 200 fails, with the status code in the task's info.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			final InputStream in = connection.getInputStream();
			final OutputStream out = new FileOutputStream(file);
			try {
				final byte[] buffer = new byte[8192];
				int count;
				// The state is checked before every read, so a cancel ends the copy within one
				// buffer.
				while (task.state == DownloadState.DOWNLOADING && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			// Checked under the lock so a cancel racing the last read is not overwritten by
			// FINISHED.
			synchronized (tasks) {
				if (task.state != DownloadState.DOWNLOADING) {
					file.delete();
					return;
				}
				task.state = DownloadState.FINISHED;
			}
		} catch (final Exception e) {
			Logger.error("ThemeDownloader", task.getUrl() + ": " + e);
			synchronized (tasks) {
				// A canceled task stays CANCELED, and no second notice goes out: cancelDownload
				// has already sent one.
				if (task.state != DownloadState.DOWNLOADING) {
					return;
				}
				task.info = e.toString();
				task.state = DownloadState.FAILED;
			}
			file.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached only after FINISHED or FAILED was set.
		notifyState(task);
	}

	/**
	 * Synchronized so setChanged and notifyObservers stay paired. Observers run on the caller's
	 * thread.
	 */
	private synchronized void notifyState(final DownloadTask task) {
		setChanged();
		notifyObservers(task);
	}
}
