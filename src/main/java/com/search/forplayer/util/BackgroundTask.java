/*
 * A minimal task runner: each start() spawns a new thread, and the volatile cancelled flag lets a
 * cancel() from either thread be seen at once.
 */
package com.search.forplayer.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the UI thread unless cancelled.
 */
public class BackgroundTask {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;

	public BackgroundTask(Activity activity) {
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInBackground();
				if (cancelled) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again here because cancel() may run between the post and this
						// callback.
						if (!cancelled) {
							onPostExecute();
						}
					}
				});
			}
		}).start();
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	protected void doInBackground() {
	}

	protected void onPostExecute() {
	}
}
