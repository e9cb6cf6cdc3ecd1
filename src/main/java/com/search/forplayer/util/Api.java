/*
 * Sends a GET or a URL-encoded form POST with 15-second connect and read timeouts, and reads the
 * whole body as UTF-8 text. Any exception or any status of 400 or more yields null, so callers
 * cannot tell an error page from a failed connection; the connection is always disconnected in the
 * finally block.
 */
package com.search.forplayer.util;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Plain HTTP calls. Each returns the response body, or null on any failure.
 */
public class Api {

	public static String get(String url) {
		return request(url, null);
	}

	public static String post(String url, List<NameValuePair> params) {
		return request(url, params);
	}

	/**
	 * A GET when params is null, else a form POST of params.
	 */
	public static String request(String url, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (params != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				// Form-encoded as name=value pairs joined by &, with spaces as +, e.g. q=a b
				// becomes q=a+b.
				out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
				out.close();
			}
			// Checked before getInputStream, which would throw for an error status; this returns
			// null directly instead.
			if (connection.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
