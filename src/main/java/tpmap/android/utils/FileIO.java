/*
 * Creates, measures, writes, reads, deletes and lists files and folders by path string. The size
 * and listing helpers turn a missing folder into 0 or an empty array instead of throwing.
 */
package tpmap.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File helpers for the local tile cache.
 */
public class FileIO {

	public static void checkFolder(String path) {
		new File(path).mkdirs();
	}

	/** Total size in bytes of every file below path. */
	public static long checkFolderSize(String path) {
		File[] files = new File(path).listFiles();
		long size = 0;
		// listFiles returns null for a missing path or a plain file, so those count as 0 bytes;
		// subfolders are summed recursively.
		if (files == null)
			return 0;
		for (File f : files)
			size += f.isDirectory() ? checkFolderSize(f.getPath()) : f.length();
		return size;
	}

	public static void fileSave(String dir, String zz, String name, byte[] data) {
		// dir and zz are joined with no separator, so dir must end in one: dir "/cache/" and zz
		// "07" give /cache/07/name.
		File folder = new File(dir + zz);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			out.write(data);
		} catch (IOException e) {
			// A write failure is only logged, and the method returns normally.
			MapLog.d("sdk", "fileSave fail : " + e.getMessage());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/** The file's bytes, or null when it cannot be read. */
	public static byte[] fileRead(String path) {
		File f = new File(path);
		if (!f.isFile())
			return null;
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	public static void fileDelete(String path) {
		new File(path).delete();
	}

	public static void folderDelete(String path, boolean deleteSelf) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					folderDelete(f.getPath(), true);
				else
					f.delete();
			}
		}
		// With deleteSelf false, the contents are removed but the emptied folder stays; subfolders
		// are always removed along with their contents.
		if (deleteSelf)
			new File(path).delete();
	}

	/** The folders (dirsOnly) or the files in path, sorted by name. */
	public static File[] getListFiles(String path, boolean dirsOnly) {
		ArrayList<File> list = new ArrayList<File>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				// With dirsOnly false, every entry that is not a folder is kept; the result is
				// sorted by path and is never null.
				if (f.isDirectory() == dirsOnly)
					list.add(f);
			}
		}
		File[] result = list.toArray(new File[0]);
		Arrays.sort(result);
		return result;
	}

	public static File[] getListFiles(String path, FilenameFilter filter) {
		File[] files = new File(path).listFiles(filter);
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}
}
