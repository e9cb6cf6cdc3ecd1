/*
 * Both directions use whole seconds. format drops the fraction: 3794000 ms is 3794 s, shown as
 * 1:03:14, while 65000 ms gives 01:05. parse folds any number of parts: "1:03:14" is
 * (1×60+3)×60+14 = 3794 s, so 3794000.
 */
package com.search.forplayer.util;

/**
 * Turns milliseconds into "mm:ss" or "h:mm:ss", and "hh:mm:ss" back into milliseconds.
 */
public class DurationFormatter {

	public static String format(int millis) {
		int totalSeconds = millis / 1000;
		int hours = totalSeconds / 3600;
		int minutes = totalSeconds / 60 % 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	public static int parse(String time) {
		int seconds = 0;
		for (String part : time.split(":")) {
			seconds = seconds * 60 + Integer.parseInt(part.trim());
		}
		return seconds * 1000;
	}
}
