package tpmap.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base resources of the map and its network and storage helpers. Every map request goes
 * through getInputStream or get: when the system property tpmap.server is set (for example
 * http://127.0.0.1:8631), it replaces the scheme and host of the URL, keeping path and query.
 */
public class CommonUtils {
	public Bitmap DEFAULT_IMAGE;

	/** Makes the placeholder tile shown until a tile arrives. */
	public boolean getBaseResource(Context context) {
		DEFAULT_IMAGE = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
		DEFAULT_IMAGE.eraseColor(Color.LTGRAY);
		return true;
	}

	/** An opened connection to url; its body is read through getInputStream(). */
	public static HttpURLConnection getInputStream(String url) throws IOException {
		String server = System.getProperty("tpmap.server");
		if (server != null) {
			URL u = new URL(url);
			url = server + u.getFile();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		return connection;
	}

	/** The body of url, or null when the request fails. */
	public static byte[] get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = getInputStream(url);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			MapLog.d("sdk", "get fail : " + url + " " + e.getMessage());
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public static long getTotalExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
