/*
 * Extracts a zip stream into a directory, entry by entry. unzip creates the destination, rejects
 * any entry whose canonical path falls outside it, and sends directory entries to
 * extractDirectoryEntry and file entries to extractFileEntry, which copies the current entry's
 * bytes from the shared ZipInputStream. unzipFile opens a file and delegates to unzip.
 */
package com.zentalin.core.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
	private static boolean isWithinDirectory(File destDir, String entryName)
			throws IOException {
		// Canonical paths resolve ".." and symbolic links: with destDir /sd/t, the entry "../x"
		// resolves to /sd/x and fails; appending the separator keeps /sd/tx from counting as
		// inside /sd/t.
		String basePath = destDir.getCanonicalPath();
		String targetPath = new File(destDir, entryName).getCanonicalPath();
		return targetPath.equals(basePath)
				|| targetPath.startsWith(basePath + File.separator);
	}

	private static void extractDirectoryEntry(ZipEntry zipEntry, File destDir) {
		Logger.info("zip", zipEntry.getName());
		new File(destDir, zipEntry.getName()).mkdirs();
	}

	private static void extractFileEntry(ZipInputStream zipInputStream,
			ZipEntry zipEntry, File destDir) throws IOException {
		Logger.info("zip", zipEntry.getName());
		int count;
		BufferedOutputStream bufferedOutputStream = null;
		byte[] buffer;
		try {
			// Parents are created here because a file entry may come before, or without, an entry
			// for its folder.
			new File(destDir, zipEntry.getName()).getParentFile().mkdirs();
			File file = new File(destDir, zipEntry.getName());
			file.createNewFile();
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
			buffer = new byte[8192];
			// On a ZipInputStream, read returns -1 at the end of the current entry, not of the
			// whole archive, so only this entry's bytes are copied.
			while ((count = zipInputStream.read(buffer)) != -1) {
				bufferedOutputStream.write(buffer, 0, count);
				bufferedOutputStream.flush();
			}

		} finally {
			// 处理好一个文件后, 关闭当前的输出流
			try {
				// If opening the output failed, the stream is still null and close throws; the
				// empty catch swallows that so the original exception propagates.
				bufferedOutputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns true only if every entry passes the directory check and is written; one entry outside
	 * the target, or a read or write error, stops the unzip and returns false, keeping entries
	 * already written.
	 */
	public static boolean unzip(InputStream inputStream, String dirs) {
		BufferedInputStream bufferedInputStream;
		ZipInputStream zipInputStream = null;

		File destDir = new File(dirs);
		// mkdirs returns false when the folder already exists, so success is judged by the exists
		// and isDirectory check below.
		destDir.mkdirs();

		if (destDir.exists() && destDir.isDirectory()) {
			try {
				bufferedInputStream = new BufferedInputStream(inputStream);
				zipInputStream = new ZipInputStream(bufferedInputStream);
				ZipEntry zipEntry;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					if (!isWithinDirectory(destDir, zipEntry.getName())) {
						throw new IOException("Zip entry outside target directory: "
								+ zipEntry.getName());
					}
					if (zipEntry.isDirectory()) {
						extractDirectoryEntry(zipEntry, destDir);
					} else {
						extractFileEntry(zipInputStream, zipEntry, destDir);
					}
					// closeEntry moves the stream to the next entry even if this entry's data
					// wasn't fully read.
					zipInputStream.closeEntry();
				}
				// The finally block still runs after this return, closing the zip stream and with
				// it the caller's input stream.
				return true;
			} catch (IOException io) {

			} finally {
				try {
					zipInputStream.close();
				} catch (Exception e) {

				}
			}
		} else {
			Logger.info("ZipUtil", "-------- directory isn't exist");
			try {
				// No zip stream wraps the input on this path, so the caller's stream is closed
				// directly.
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	public static boolean unzipFile(String fileName, String dirs)
			throws FileNotFoundException {
		// A FileNotFoundException from opening the file reaches the caller instead of becoming a
		// false result.
		return unzip(new FileInputStream(fileName), dirs);
	}
}
