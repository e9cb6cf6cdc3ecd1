/*
 * A single static method that hands back its argument unchanged, null included.
 */
package com.search.forplayer.util;

/**
 * The app's hidden strings. Nothing is decoded: each value is returned as it is given.
 */
public class AppConfig {

	public static String decode(String value) {
		return value;
	}
}
