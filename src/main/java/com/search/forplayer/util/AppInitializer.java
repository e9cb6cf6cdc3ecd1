/*
 * Runs at startup: creates the cache folder and its parents, then opens the database with the
 * application context.
 */
package com.search.forplayer.util;

import android.content.Context;

import com.search.forplayer.database.DatabaseManager;

public class AppInitializer {

	public static void init(Context context) {
		FileUtils.createFolder(AppConstants.CACHE_FOLDER);
		DatabaseManager.getDatabase(context.getApplicationContext());
	}
}
