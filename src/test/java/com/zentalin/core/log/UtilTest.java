package com.zentalin.core.log;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zentalin.core.entity.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void unzipStopsAtAnEntryOutsideTheTarget() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ZipOutputStream out = new ZipOutputStream(bytes);
		// The second entry climbs out of the target with "..", so extraction must stop there: the
		// first entry is written and the third never is.
		for (String name : new String[] {"d/a.txt", "../evil.txt", "b.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			out.write(1);
		}
		out.close();
		final File dir = new File(app.getCacheDir(), "unzip");
		// unzip returns false when it stops on an entry outside the target directory.
		assertFalse(ZipUtil.unzip(new ByteArrayInputStream(bytes.toByteArray()), dir.getPath()));
		assertEquals(1, new File(dir, "d/a.txt").length());
		// If ".." were followed, the file would land beside "unzip" in the cache directory.
		assertFalse(new File(app.getCacheDir(), "evil.txt").exists());
		assertFalse(new File(dir, "b.txt").exists());

		final ZipEntry stored = new ZipEntry("c.txt");
		stored.setMethod(ZipEntry.STORED);
		stored.setSize(1);
		stored.setCrc(0x4C667A2EL); // CRC-32 of the byte 7, which is then damaged to 8
		bytes.reset();
		final ZipOutputStream damaged = new ZipOutputStream(bytes);
		damaged.putNextEntry(stored);
		damaged.write(7);
		damaged.close();
		final byte[] data = bytes.toByteArray();
		// A local file header is 30 fixed bytes followed by the name, so with no extra field the
		// stored data byte sits at 30 + 5 = 35.
		data[30 + "c.txt".length()] = 8;
		// A CRC mismatch on a stored entry must also make unzip return false.
		assertFalse(ZipUtil.unzip(new ByteArrayInputStream(data), dir.getPath()));
	}

	@Test
	public void bitmapCacheKeepsEvictedBitmapsSoftly() {
		final BitmapCache cache = BitmapCache.getInstance(app);
		final Bitmap small = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// At 4 bytes per pixel this is 4 MiB, yet get must still return the same instance.
		final Bitmap big = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		assertTrue(cache.put("small", small));
		assertTrue(cache.put("big", big));
		// A null bitmap is refused and nothing is stored under its key.
		assertFalse(cache.put("none", null));
		assertSame(small, cache.get("small"));
		assertSame(big, cache.get("big"));
		assertNull(cache.get("none"));
	}

	/**
	 * Fake contacts provider. Bob has no phone flag, and Cy's phone row has raw id 9 while the
	 * contact id is 4.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String selection, String[] a, String o) {
			if (uri.getPath().startsWith("/contacts")) {
				final MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
				c.addRow(new Object[] {1, "Ann", 1});
				c.addRow(new Object[] {2, "Bob", 0});
				c.addRow(new Object[] {4, "Cy", 1});
				return c;
			}
			final MatrixCursor c = new MatrixCursor(new String[] {"raw_contact_id", "data1"});
			final Object[][] phones = {{1, 1, "555"}, {4, 9, "777"}};
			for (Object[] row : phones) {
				// Phone rows match only a selection written exactly as "contact_id=<id>"; any
				// other form yields an empty cursor.
				if (selection.equals("contact_id=" + row[0])) {
					c.addRow(new Object[] {row[1], row[2]});
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void getContactsListsNumbersOfContactsWithPhones() {
		// Registering under the contacts authority routes the contacts queries made by NetworkUtil
		// to the fake.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		final List contacts = NetworkUtil.getContacts(app);
		// Bob is skipped for his zero phone flag, and Cy is found even though raw id 9 differs
		// from contact id 4.
		assertEquals(2, contacts.size());
		assertEquals("Ann", ((ContactInfo) contacts.get(0)).name);
		assertEquals("555", ((ContactInfo) contacts.get(0)).number);
		assertEquals("Cy", ((ContactInfo) contacts.get(1)).name);
		assertEquals("777", ((ContactInfo) contacts.get(1)).number);
	}
}
