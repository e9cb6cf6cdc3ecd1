/*
 * Starts the local YouTube Data server once per class loader, on the port of the youtube.root.url
 * property, serving the catalogue file.
 */
package com.search.forplayer.testing;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import youtubeserver.YouTubeDataServer;

/**
 * Starts the YouTube Data API replacement once, at the root URL the build gives the app.
 */
public class YouTubeReplacement {
	private static boolean started;

	public static synchronized void start() {
		if (started) {
			return;
		}
		// Only the port is taken from the property.
		int port = URI.create(System.getProperty("youtube.root.url")).getPort();
		try {
			YouTubeDataServer.start(port, "stubs/youtubeserver/catalogue.json");
		} catch (BindException alreadyRunning) {
			// started by another test class loader in this run
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Also set after a BindException, because the port is then already served.
		started = true;
	}
}
