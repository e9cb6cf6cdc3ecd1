/*
 * Fixes the app's external-storage folder paths at class load; both end in a slash so names append
 * directly.
 */
package com.search.forplayer.util;

import android.os.Environment;

public class AppConstants {
	public static final String FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ForPlayer/";
	public static final String CACHE_FOLDER = FOLDER_PATH + "cache/";
}
