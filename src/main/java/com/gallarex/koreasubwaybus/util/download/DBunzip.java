/*
 * Extracts a downloaded zip into localFolderPath in the background, then starts the app and
 * records the database version. _checkEntryPath first makes sure each entry's canonical path stays
 * inside the folder. Directory entries are created, and each file entry is copied out and then
 * renamed to odsaytransitdb.sqlite, the name DBFileDownload.fileExists looks for. Any exception
 * makes doInBackground return false, and onPostExecute then calls IntroActivity.AppFinish.
 */
package com.gallarex.koreasubwaybus.util.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.gallarex.koreasubwaybus.activity.etc.IntroActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DBunzip extends AsyncTask<Void, Void, Boolean> {
	
	private String localFolderPath;
	private String zipFile;
	private Context context;
	private int version;


	public DBunzip(Context context, int version, String zipFile,
			String localFolderPath) {
		this.context=context;
		this.version=version;
		this.zipFile = zipFile;
		this.localFolderPath = localFolderPath;
	}

	/**
	 * Canonicalising resolves ".." segments, so an entry like "../x.db" lands outside the base
	 * path and throws, which aborts the whole extraction through the catch in doInBackground.
	 */
	private void _checkEntryPath(String name) throws IOException {
		String basePath = new File(localFolderPath).getCanonicalPath();
		String entryPath = new File(localFolderPath + "/" + name).getCanonicalPath();
		// The separator is appended so that a sibling such as "/data/db2" does not pass as inside
		// "/data/db".
		if (!entryPath.equals(basePath)
				&& !entryPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target folder: " + name);
		}
	}

	/**
	 * mkdirs also creates any missing parent folders.
	 */
	private void _dirChecker(String dir) {
		File f = new File(localFolderPath + "/" + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			FileInputStream fin = new FileInputStream(zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());
				_checkEntryPath(ze.getName());

				if (ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					FileOutputStream fout = new FileOutputStream(
							localFolderPath + "/" + ze.getName());
					BufferedInputStream bin = new BufferedInputStream(zin);
					BufferedOutputStream bout = new BufferedOutputStream(fout);
					byte[] buffer = new byte[1024];
					int read = 0;
					// Reading through the wrapper around zin returns -1 at the end of the current
					// entry, not the end of the archive.
					while ((read = bin.read(buffer)) != -1) {
						fout.write(buffer, 0, read);
					}

					zin.closeEntry();
					fout.close();
					// Every file entry is renamed to the same fixed target name.
					rename(ze.getName());
					
				}

			}
			zin.close();
			return true;
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
		}

		return false;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		// AppStart is called before the version is written.
		if (result == true) {
			Log.e("unzip", "success");
			IntroActivity.AppStart(context);
			DBVersionWrite(version);
		} else {
			Log.e("unzip", "fail");
			IntroActivity.AppFinish(context);
		}
	}
	
	private void rename(String fileName){
		
		File from       = new File(localFolderPath + "/" + fileName);
		// This is the fixed name that DBFileDownload.fileExists searches for.
		File to      		= new File(localFolderPath + "/odsaytransitdb.sqlite");
		File parent = from.getParentFile();
		
		parent.exists();
		from.exists();
		
		// The boolean result of renameTo is ignored, so a failed rename does not change the task's
		// result.
		from.renameTo(to);
	}
	
	/**
	 * Stored as "StationDB" in the "GallaRexTransit" preferences, and commit writes synchronously.
	 */
	public void DBVersionWrite(int DBVersion){
		SharedPreferences sharedPref = context.getSharedPreferences("GallaRexTransit",  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("StationDB", DBVersion);
		editor.commit();
	}

}
