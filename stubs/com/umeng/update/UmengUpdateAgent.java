/*
 * Stand-in for the Umeng update SDK, which no package registry here serves. a(Context) asks the
 * address in the system property "umeng.update.url" (never a fixed address) for a properties text
 * with version_code, version and update_log, compares version_code with the app's own
 * versionCode, and answers the listener on the main thread.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class UmengUpdateAgent {
	private static final int TIMEOUT = 10000;
	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener listener;

	/** Whether the check runs on Wi-Fi only; it does until this is called with false. */
	public static void a(final boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(final UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Starts the check on a background thread. */
	public static void a(final Context context) {
		final Context app = context.getApplicationContext();
		final boolean onlyWifi = updateOnlyWifi;
		new Thread("update-check") {
			@Override
			public void run() {
				UpdateResponse response = null;
				int code;
				if (onlyWifi && !isOnWifi(app)) {
					code = 2;
				} else {
					try {
						response = fetch(System.getProperty("umeng.update.url"));
						code = response.versionCode > app.getPackageManager()
								.getPackageInfo(app.getPackageName(), 0).versionCode ? 0 : 1;
					} catch (final Exception e) {
						code = 3;
					}
				}
				final int result = code;
				final UpdateResponse answer = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(result, answer);
						}
					}
				});
			}
		}.start();
	}

	/** Shows the new version and its text. */
	public static void a(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private static boolean isOnWifi(final Context context) {
		final NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static UpdateResponse fetch(final String address) throws Exception {
		final HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		final Properties properties = new Properties();
		try {
			final InputStream in = connection.getInputStream();
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} finally {
			connection.disconnect();
		}
		final UpdateResponse response = new UpdateResponse();
		response.versionCode = Integer.parseInt(properties.getProperty("version_code").trim());
		response.version = properties.getProperty("version");
		response.updateLog = properties.getProperty("update_log");
		return response;
	}
}
