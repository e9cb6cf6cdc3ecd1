/*
 * Thin wrappers over java.io.File; failures show only as a false result, which createFolder
 * discards.
 */
package com.search.forplayer.util;

import java.io.File;

public class FileUtils {

	public static void createFolder(String path) {
		new File(path).mkdirs();
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
