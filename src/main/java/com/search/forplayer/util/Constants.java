package com.search.forplayer.util;

public class Constants {
	public static final String APP_FOLDER = AppConstants.FOLDER_PATH;
}
