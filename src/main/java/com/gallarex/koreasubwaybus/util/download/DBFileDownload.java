/*
 * Downloads a file over HTTP in the background and, on success, hands it to DBunzip with the same
 * version and folder. doInBackground creates the target folder, streams the response body to
 * localFilePath and returns the file name, or null on any caught failure. onPostExecute runs on
 * the UI thread and either starts the unzip or calls IntroActivity.AppFinish. fileExists is a
 * static helper that checks a folder for the extracted database file name.
 */
package com.gallarex.koreasubwaybus.util.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gallarex.koreasubwaybus.activity.etc.IntroActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DBFileDownload extends AsyncTask<Void, Void, String> {

	private String serverPath;
	private String localFolderPath;
	private String localFilePath;
	private Context context;
	/**
	 * Passed on to DBunzip, which records it in preferences only after extraction succeeds.
	 */
	private int version;
	

	public DBFileDownload(Context context, int version, String serverPath,
			String localFolderPath, String localFilePath) {
		this.context=context;
		this.version=version;
		
		this.serverPath = serverPath;
		this.localFolderPath = localFolderPath;
		this.localFilePath = localFilePath;
	}

	@Override
	protected String doInBackground(Void... params) {

		File folder = new File(localFolderPath);
		String status = null;
		try {
			if (!folder.exists())
				folder.mkdirs();

			URL u = new URL(serverPath);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			// Both timeouts are 5 seconds; a connect or read stall beyond that raises
			// SocketTimeoutException.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Opened first, so a server that is down throws IOException here.
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[1024];

			File f = new File(localFilePath);
			FileOutputStream out = new FileOutputStream(f);
			int n = 0;

			// read returns -1 at end of stream, which ends the copy.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			conn.disconnect();

			// A non-null status is the success signal for onPostExecute; every catch leaves it
			// null.
			status = f.getName();

		} catch (MalformedURLException e) {
			Log.e("Error", "MalformedURLException");
			
		} catch (SocketTimeoutException e) {
			Log.e("Error", "MalformedURLException");
			
		}catch (IOException e) {
			Log.e("Error", "IOException");
			e.printStackTrace();
			
		}
		return status;
	}

	@Override
	protected void onPostExecute(String result) {

		if (result != null) {
			Log.e("Download", "success");
			new DBunzip(context, version, localFilePath, localFolderPath)
					.execute();
		} else {
			Log.e("Download", "fail");
			IntroActivity.AppFinish(context);
		}

	}

	public static boolean fileExists(String path) {
		// listFiles returns null when the path is missing or not a directory, and that case
		// returns false.
		File[] files=new File(path).listFiles();
		boolean found=false;
		if(files==null){
			return found;
		}
		for(File file:files){
			if(file.getName().equals("odsaytransitdb.sqlite")){
				found=true;
			}
		}
		return found;

	}
}
