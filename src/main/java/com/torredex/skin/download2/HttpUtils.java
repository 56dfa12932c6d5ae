/*
 * Performs blocking HTTP GETs through HttpURLConnection, each with a 20 s connect timeout and a 15
 * s read timeout. fetchText reads a response body into a string, and downloadFile streams a body
 * to disk. serverUrl rewrites the store host before a request is built. Android forbids network
 * calls on the main thread, so the tasks in this package call these methods from doInBackground.
 */
package com.torredex.skin.download2;

import android.util.Log;

import com.common.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {

	/**
	 * Returns url with the store's host http://themes.example replaced by the server that the
	 * system property "themes.server" names (such as http://127.0.0.1:8080), when it is set. Runs
	 * and tests point the store at a local server this way.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("themes.server");
		return server == null ? url : url.replace("http://themes.example", server);
	}

	/**
	 * Returns the whole body with its line breaks removed, because readLine strips them and the
	 * lines are appended back to back. Any MalformedURLException or IOException becomes an
	 * HttpException with code 1, which callers treat as retryable.
	 */
	public static String fetchText(String url) throws HttpException {
		InputStream in = null;
		HttpURLConnection connection = null;
		BufferedReader reader = null;

		Log.i("devuser", "url::" + url);
		StringBuilder sb = new StringBuilder();
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setReadTimeout(15000);
			connection.setConnectTimeout(20000);
			connection.connect();

			in = connection.getInputStream();

			reader = new BufferedReader(new InputStreamReader(in));

			String s;
			while ((s = reader.readLine()) != null) {
				sb.append(s);
			}
			Logger.debug("HttpUtils", "lines:: " + sb.toString());
			reader.close();
			connection.disconnect();

		} catch (MalformedURLException e) {
			Log.e("HttpUtils", "network error! " + e.getMessage(), e);
			throw new HttpException(1, "repeat REQUEST");
		} catch (IOException e) {
			Log.e("HttpUtils", "I/O error! " + e.getMessage(), e);
			throw new HttpException(1, "repeat REQUEST");
		} finally {
			Logger.debug("HttpUtils", "Close connection! " + "requestMsgs");
			// The reader and the connection are released here on the failure path as well.
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return sb.toString();
	}

	/**
	 * Copies the response body to directory/fileName and returns true only when the whole stream
	 * was read and written without an exception. An HTTP error status makes getInputStream throw,
	 * which counts as a failure.
	 */
	public static boolean downloadFile(DownloadRequest request) {
		HttpURLConnection connection = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		boolean success = false;
		try {

			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setReadTimeout(15000);
			connection.setConnectTimeout(20000);
			connection.connect();

			in = new DataInputStream(connection.getInputStream());

			out = new DataOutputStream(new FileOutputStream(request.getDirectory() + "/"
					+ request.getFileName()));
			byte[] buffer = new byte[4096];
			int count = 0;
			// read returns -1 at the end of the stream, and each pass copies up to 4096 bytes.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}

			success = true;

		} catch (MalformedURLException e) {
			Log.e("HttpUtils", "network error! " + e.getMessage(), e);
		} catch (IOException e) {
			Log.e("HttpUtils", "I/O error! " + e.getMessage(), e);
		} finally {
			// Closing out flushes the bytes written so far into the file.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.info("HttpUtils", "Close out IOException! " + "requestDrawable");
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.info("HttpUtils", "Close in IOException! " + "requestDrawable");
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
			// returning here also turns any unexpected error into a failed download
			return success;
		}
	}

}
