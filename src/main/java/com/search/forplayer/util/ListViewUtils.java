/*
 * Small helpers: a connectivity check that treats a missing manager or network as offline, a
 * view-intent launcher and a grouped view count.
 */
package com.search.forplayer.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class ListViewUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void openLink(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Needed when the context is not an activity; a missing handler is caught and only
			// logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String formatViewCount(int count) {
		// Grouped per the default locale, e.g. 1234567 gives "1,234,567 views" in English.
		return String.format("%,d views", count);
	}
}
