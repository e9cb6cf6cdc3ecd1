// Stand-in for the YouTube Android Player API's initialization result. See README.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	/**
	 * Only SUCCESS in this stub; the real enum also has failure values such as SERVICE_MISSING.
	 */
	SUCCESS
}
