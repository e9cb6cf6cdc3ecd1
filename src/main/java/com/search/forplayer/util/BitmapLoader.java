/*
 * Opens the URL's stream, decodes it into a Bitmap and always closes the stream; any exception, or
 * data BitmapFactory cannot decode, gives null.
 */
package com.search.forplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoader {

	/**
	 * Returns the image at url, or null when it can't be had.
	 */
	public static Bitmap loadFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
