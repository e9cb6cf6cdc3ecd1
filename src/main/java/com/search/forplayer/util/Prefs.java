/*
 * Static accessors over the "forplayer" SharedPreferences file: every call reopens it through
 * prefs() and every write is committed before the setter returns. Each setting has its own key and
 * a default used until it is first written; the search history is kept as one newline-joined
 * string.
 */
package com.search.forplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's stored settings and counters.
 */
public class Prefs {
	/**
	 * Entries must not contain a newline, or they come back split in two.
	 */
	private static final String SEPARATOR = "\n";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("forplayer", Context.MODE_PRIVATE);
	}

	/**
	 * Returns defValue when the key is absent; a key stored with another type throws
	 * ClassCastException.
	 */
	private static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	private static void putInt(Context context, String key, int value) {
		// commit() blocks until the write is done; its boolean result is not checked.
		prefs(context).edit().putInt(key, value).commit();
	}

	private static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	private static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	// ads: 0 = ads on
	public static int getAdMode(Context context) {
		// The key name differs from the method's; renaming the key would leave values already
		// stored on devices behind.
		return getInt(context, "admobEnable", 0);
	}

	public static void setAdMode(Context context, int value) {
		putInt(context, "admobEnable", value);
	}

	public static void setSmallAdId(Context context, String value) {
		putString(context, "small", value);
	}

	public static void setLargeAdId(Context context, String value) {
		putString(context, "large", value);
	}

	// the app's store package, default the app's own
	public static String getStorePackageName(Context context) {
		// Defaults to the running app's package name, so store links point at this app until
		// another is set.
		return getString(context, "packageNameMarketing", context.getPackageName());
	}

	public static void setStorePackageName(Context context, String value) {
		putString(context, "packageNameMarketing", value);
	}

	public static String getMarketingInfo(Context context) {
		return getString(context, "marketingInfo", "");
	}

	public static String getDeveloperId(Context context) {
		return getString(context, "developer", "");
	}

	public static void setDeveloperId(Context context, String value) {
		putString(context, "developer", value);
	}

	public static String getLinkOption(Context context) {
		// Read with a null default so that both an absent and an empty value fall back to the
		// fixed string; setLinkOption("") therefore restores it.
		String value = getString(context, "strSeparatorYT", null);
		return TextUtils.isEmpty(value) ? "url_encoded_fmt_stream_map" : value;
	}

	public static void setLinkOption(Context context, String value) {
		putString(context, "strSeparatorYT", value);
	}

	public static void setDownloadEnabled(Context context, int value) {
		putInt(context, "isDownload", value);
	}

	public static int getLinkSource(Context context) {
		return getInt(context, "isParserOnline", 0);
	}

	public static void setLinkSource(Context context, int value) {
		putInt(context, "isParserOnline", value);
	}

	public static int getQuality(Context context) {
		return getInt(context, "isHD", 0);
	}

	public static void setQuality(Context context, int value) {
		putInt(context, "isHD", value);
	}

	public static void setParserOnlineGd(Context context, int value) {
		putInt(context, "isParserOnlineGD", value);
	}

	public static String getApiKey(Context context) {
		// Empty string when unset, never null, so callers can test its length directly.
		return getString(context, "youtube_api_key", "");
	}

	public static void setApiKey(Context context, String value) {
		putString(context, "youtube_api_key", value);
	}

	public static int getScreenMode(Context context) {
		return getInt(context, "screenMode", 0);
	}

	public static void setScreenMode(Context context, int value) {
		putInt(context, "screenMode", value);
	}

	public static void setPlayerEnabled(Context context, int value) {
		putInt(context, "isEnablePlayer", value);
	}

	public static void setConfigLoaded(Context context, boolean value) {
		prefs(context).edit().putBoolean("configLoaded", value).commit();
	}

	public static String getVersionApp(Context context) {
		return getString(context, "versionApp", "");
	}

	public static void setVersionApp(Context context, String value) {
		putString(context, "versionApp", value);
	}

	public static int getBackgroundPlayMode(Context context) {
		return getInt(context, "backgroundPlayMode", 0);
	}

	public static int getWebDownloadMode(Context context) {
		return getInt(context, "webDownloadMode", 0);
	}

	public static int getPlayerMode(Context context) {
		return getInt(context, "playerMode", 0);
	}

	public static int getCacheMode(Context context) {
		return getInt(context, "cacheMode", 0);
	}

	// new favourites since the tab was last opened
	public static int getNewFavoriteCount(Context context) {
		// Default 0; nothing here increments it, so callers read, add and write back.
		return getInt(context, "newFavoriteCount", 0);
	}

	public static void setNewFavoriteCount(Context context, int value) {
		putInt(context, "newFavoriteCount", value);
	}

	// new playlist entries since the tab was last opened
	public static int getNewPlaylistCount(Context context) {
		return getInt(context, "newPlaylistCount", 0);
	}

	public static void setNewPlaylistCount(Context context, int value) {
		putInt(context, "newPlaylistCount", value);
	}

	// the next sort value for a new favourite or history entry (lists select > 0)
	public static int getFavoriteOrder(Context context) {
		// Default 1 until a value is stored; nothing here advances it, so callers store the next
		// value themselves.
		return getInt(context, "favoriteOrder", 1);
	}

	public static void setFavoriteOrder(Context context, int value) {
		putInt(context, "favoriteOrder", value);
	}

	public static int getHistoryOrder(Context context) {
		return getInt(context, "historyOrder", 1);
	}

	public static void setHistoryOrder(Context context, int value) {
		putInt(context, "historyOrder", value);
	}

	public static List<String> getSearchHistory(Context context) {
		// An empty default gives an empty list rather than a list with one blank entry.
		String value = getString(context, "searchHistory", "");
		List<String> history = new ArrayList<String>();
		if (!TextUtils.isEmpty(value)) {
			// The Arrays.asList view is copied into a new ArrayList so callers may add and remove.
			history.addAll(Arrays.asList(value.split(SEPARATOR)));
		}
		return history;
	}

	public static void saveSearchHistory(Context context, List<String> history) {
		// An empty list saves "", which reads back as an empty list; so does a list holding one
		// empty string.
		putString(context, "searchHistory", TextUtils.join(SEPARATOR, history));
	}
}
