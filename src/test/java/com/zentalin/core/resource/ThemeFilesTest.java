package com.zentalin.core.resource;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zentalin.core.log.FileUtil;
import com.zentalin.core.model.RingtoneInfo;
import com.zentalin.core.model.ThemeInfo;
import com.zentalin.core.model.TimerSoundInfo;
import com.zentalin.core.storage.PathConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeFilesTest {
	/**
	 * Also run before each test, so files left by other tests never count.
	 */
	@After
	public void wipe() {
		for (String root : new String[] {PathConstants.sourceDir, PathConstants.themeDir}) {
			if (new File(root).isDirectory()) {
				FileUtil.deleteRecursively(new File(root));
			}
		}
	}

	private static String src(String path) {
		return new File(PathConstants.sourceDir, path).getAbsolutePath();
	}

	private static String in(String path) {
		return new File(PathConstants.themeDir, path).getAbsolutePath();
	}

	private static void make(String... paths) throws Exception {
		for (String path : paths) {
			final File file = new File(path);
			// The parent is created first; a trailing slash marks a directory, which the raw
			// string still shows after File drops it.
			file.getParentFile().mkdirs();
			if (path.endsWith("/")) {
				file.mkdirs();
			} else {
				file.createNewFile();
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		wipe();
		// Default, tzA and tzB live in the source dir, and tzB and Default also live in the theme
		// dir. tzA/timer stays empty and Default/lock/sub is a bare folder.
		make(src("Default/lock/d.png"), src("Default/lock/sub") + "/", src("Default/background/bg.png"),
				src("Default/ringtone/r.mp3"), src("Default/timer/09.mp3"), src("Default/timer/all.mp3"),
				src("tzA/lock/a.png"), src("tzA/ringtone/ra.mp3"), src("tzA/timer") + "/", src("tzB/timer/08.mp3"),
				in("tzB/lock/b.png"), in("tzB/ringtone/rb.mp3"), in("tzB/timer/07.mp3"), in("tzB/timer/all.mp3"),
				in("Default/lock/x.png"), in("Default/ringtone/x.mp3"), in("Default/timer/all.mp3"));
	}

	@Test
	public void listsGetsAndRemovesThemes() throws Exception {
		// A plain file at the top of the source dir must not be listed as a theme.
		make(src("note.txt"));
		final List<ThemeInfo> themes = ThemeManagerService.listThemes();
		final ThemeInfo first = themes.get(0);
		assertEquals(src("Default"), first.path);
		assertEquals(src("Default/lock/d.png"), first.lockFile);
		assertArrayEquals(new String[] {src("Default/background/bg.png")}, first.backgrounds);
		final HashSet<String> paths = new HashSet<String>();
		for (ThemeInfo theme : themes) {
			paths.add(theme.path);
		}
		// Four themes: tzB once per root, while Default appears only from the source dir.
		assertEquals(4, themes.size());
		assertEquals(new HashSet<String>(asList(src("Default"), src("tzA"), src("tzB"), in("tzB"))), paths);

		// A theme in the theme dir wins over the source copy of the same name.
		assertEquals(in("tzB"), ThemeManagerService.getTheme("tzB").path);
		assertEquals(src("tzA"), ThemeManagerService.getTheme("tzA").path);
		// An unknown name falls back to Default, taken from the theme dir while that copy exists
		// and from the source dir after it is removed.
		assertEquals(in("Default"), ThemeManagerService.getTheme("none").path);
		assertTrue(ThemeManagerService.hasTheme("tzA"));
		assertFalse(ThemeManagerService.hasTheme("none"));

		final Application app = RuntimeEnvironment.getApplication();
		ThemeManagerService.removeTheme(app, "Default");
		ThemeManagerService.removeTheme(app, "tzB");
		assertEquals(src("Default"), ThemeManagerService.getTheme("none").path);
		assertFalse(new File(in("tzB")).exists());
		// removeTheme deletes only the theme-dir copy; the source copy stays.
		assertTrue(new File(src("tzB")).exists());
		final List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("action_theme_removed", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void listsLocksRingtonesAndTimerSounds() {
		final List<String> got = new ArrayList<String>();
		for (Object o : LockScanner.listThemes()) {
			got.add(((LockEntry) o).themeName + "/" + ((LockEntry) o).name);
		}
		// One lock entry per theme with Default first; the bare "sub" folder gives no entry.
		assertEquals(asList("Default/d", "tzA/a", "tzB/b"), got);
		got.clear();
		for (Object o : RingtoneLibrary.listThemeRingtones()) {
			got.add(((RingtoneInfo) o).path);
		}
		// Order is Default, then theme-dir themes, then the other source themes.
		assertEquals(asList(src("Default/ringtone/r.mp3"), in("tzB/ringtone/rb.mp3"), src("tzA/ringtone/ra.mp3")), got);
		got.clear();
		final List<TimerSoundInfo> sounds = TimerSounds.listTimerSounds();
		for (TimerSoundInfo sound : sounds) {
			got.add(sound.path);
		}
		// tzA has no timer entry because its timer folder is empty.
		assertEquals(asList(src("Default/timer"), in("tzB/timer"), src("tzB/timer")), got);
		final TimerSoundInfo internal = sounds.get(1), external = sounds.get(2);
		// A missing hour falls back first to the same theme's files and then to its all.mp3; "07"
		// shows hours are padded to two digits.
		assertEquals(in("tzB/timer/07.mp3"), TimerSounds.getTimerSound(internal, 7).getPath());
		assertEquals(src("tzB/timer/08.mp3"), TimerSounds.getTimerSound(internal, 8).getPath());
		assertEquals(in("tzB/timer/all.mp3"), TimerSounds.getTimerSound(internal, 9).getPath());
		// A source-dir theme missing the hour falls back to Default's numbered file and then to
		// Default's all.mp3.
		assertEquals(src("Default/timer/09.mp3"), TimerSounds.getTimerSound(external, 9).getPath());
		assertEquals(src("Default/timer/all.mp3"), TimerSounds.getTimerSound(external, 10).getPath());
	}

	@Test
	public void startCopyMovesThemesOutOfTheSourceDir() throws Exception {
		// Arguments are block count, free blocks and available blocks: ample room for every theme.
		ShadowStatFs.registerStats(PathConstants.externalStorageDir, 10000, 10000, 10000);
		FileUtil.startCopy();
		for (int i = 0; i < 500 && (new File(src("tzA")).exists() || new File(src("tzB")).exists()); i++) {
			Thread.sleep(20);
		}
		assertFalse(new File(src("tzA")).exists() || new File(src("tzB")).exists());
		assertTrue(new File(in("tzA/lock/a.png")).isFile());
		assertTrue(new File(in("tzB/timer/08.mp3")).isFile());
		// Default is never moved out of the source dir.
		assertTrue(new File(src("Default/timer/all.mp3")).isFile());

		// Without a Default folder, a theme left behind for lack of space keeps every source.
		wipe();
		make(src("tzC/lock/c.png"), src("tzD/lock/d.png"));
		try (RandomAccessFile big = new RandomAccessFile(src("tzD/lock/d.png"), "rw")) {
			// Makes tzD far larger than tzC, so the reduced space below holds tzC but not both.
			big.setLength(8192);
		}
		ShadowStatFs.registerStats(PathConstants.externalStorageDir, 10000, 1281, 1281);
		FileUtil.startCopy();
		// Waits on the copy thread itself, because the expected end state keeps every source file
		// and polling for their removal would never finish.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("CopyCacheThread")) {
				thread.join();
			}
		}
		assertTrue(new File(in("tzC/lock/c.png")).isFile());
		// With a theme left behind, even the copied tzC keeps its source.
		assertTrue(new File(src("tzC/lock/c.png")).isFile() && new File(src("tzD/lock/d.png")).isFile());
	}
}
