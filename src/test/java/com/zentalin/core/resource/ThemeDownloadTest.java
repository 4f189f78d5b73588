package com.zentalin.core.resource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zentalin.core.model.ThemeInfo;
import com.zentalin.core.storage.PathConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {
	/**
	 * The receiver adds while the test thread iterates, so a copy-on-write list avoids concurrent
	 * modification.
	 */
	private final List<Intent> got = new CopyOnWriteArrayList<Intent>();
	private final CountDownLatch release = new CountDownLatch(1);
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ThemeManagerService> controller;
	private ThemeManagerService service;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		final IntentFilter filter = new IntentFilter();
		for (String a : "started running canceled failed success".split(" ")) {
			filter.addAction("action_theme_download_" + a);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter);
		controller = Robolectric.buildService(ThemeManagerService.class).create();
		// The service is reached through its binder, as a bound client would reach it.
		service = ((ThemeBinder) controller.get().onBind(new Intent())).getService();
		// Port 0 takes any free port, and url() reads the chosen port back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final byte[] body = zip("thumbnail.png", new byte[1], "game/x.apk", zip("classes.dex", new byte[1]));
		server.createContext("/", exchange -> {
			// A length of 0 means a chunked response, so the client cannot know the size in
			// advance and a cut body shows up only as a broken archive.
			exchange.sendResponseHeaders(200, 0);
			final OutputStream out = exchange.getResponseBody();
			// "/cut" serves an archive cut off inside its first entry.
			out.write(exchange.getRequestURI().getPath().equals("/cut") ? Arrays.copyOf(body, 44) : body);
			out.flush();
			// "/slow" holds the connection open after the body until the test releases it or 10
			// seconds pass, so the download can be canceled mid-flight.
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			out.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		// Counting down first frees a handler still waiting on "/slow" before the server stops.
		release.countDown();
		controller.destroy();
		server.stop(0);
	}

	/**
	 * Arguments alternate entry name and bytes; an odd count throws.
	 */
	static byte[] zip(Object... entries) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ZipOutputStream out = new ZipOutputStream(bytes);
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry((String) entries[i]));
			out.write((byte[]) entries[i + 1]);
		}
		out.close();
		return bytes.toByteArray();
	}

	private ThemeInfo theme(String name, String url) {
		final ThemeInfo theme = new ThemeInfo();
		theme.name = name;
		theme.path = url;
		return theme;
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private Intent await(String action) throws Exception {
		// Polls for up to 500 × 20 ms, about 10 seconds, idling the main looper each round because
		// broadcasts are delivered there.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : got) {
				if (intent.getAction().equals("action_theme_download_" + action)) {
					return intent;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + action);
	}

	@Test
	public void downloadsExtractsAndListsATheme() throws Exception {
		// The nanoTime suffix keeps a leftover theme from an earlier run from satisfying the
		// checks.
		final ThemeInfo theme = theme("tz" + System.nanoTime(), url("/ok"));
		service.startDownload(theme);
		await("started");
		await("running");
		await("success");
		// After success the download path reported is the theme's temp path.
		assertEquals(ThemeManagerService.getTempPath(theme.name), service.getDownloadPath(theme));
		assertTrue(ThemeManagerService.hasTheme(theme.name));
		boolean listed = false;
		for (Object t : ThemeManagerService.listThemes()) {
			listed |= theme.name.equals(((ThemeInfo) t).name);
		}
		assertTrue(listed);
		final File game = new File(PathConstants.sourceDir, theme.name + "/game");
		assertTrue(new File(game, "classes.dex").isFile());
		final GameEntry entry = new GameEntry();
		entry.path = new File(game, "x.apk").getAbsolutePath();
		// The apk nested inside the theme's archive must show up in the game list.
		assertTrue(GameLibrary.listGames(app).contains(entry));
		ThemeManagerService.removeTheme(app, theme.name);

		service.startDownload(theme("tzCut" + System.nanoTime(), url("/cut")));
		await("failed");
		int successes = 0;
		for (Intent intent : got) {
			successes += intent.getAction().endsWith("success") ? 1 : 0;
		}
		// The cut archive must fail, so the first download stays the only success.
		assertEquals(1, successes);
	}

	@Test
	public void failedAndCanceledDownloadsAreBroadcast() throws Exception {
		// Binding and then closing a socket leaves a port that nothing listens on, so the
		// connection is refused.
		final ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		final ThemeInfo bad = theme("tzBad", "http://127.0.0.1:" + closed.getLocalPort() + "/x");
		service.startDownload(bad);
		final Intent failed = await("failed");
		// The failure broadcast carries the requested url and a non-null info text.
		assertEquals(bad.path, failed.getStringExtra("url"));
		assertNotNull(failed.getStringExtra("info"));
		assertFalse(service.isDownloading(bad) || service.isWaiting(bad));

		final ThemeInfo slow = theme("tzSlow", url("/slow"));
		service.startDownload(slow);
		final File part = new File(ThemeManagerService.getTempPath(slow.name));
		// Cancel only after the partial file has bytes, so it hits a running download rather than
		// a queued one.
		for (int i = 0; i < 500 && part.length() == 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(service.isDownloading(slow));
		service.cancelThemeDownload(slow);
		await("canceled");
		// Canceling deletes the partial file as well as ending the download.
		assertFalse(part.exists() || service.isDownloading(slow));
	}
}
