package com.search.forplayer.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs its work hooks on a worker thread, then its finish hooks on the UI thread unless cancelled.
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
				runTask();
				runInBackground();
				doInBackground();
				if (cancelled) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onFinished();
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

	protected void runTask() {
	}

	protected void runInBackground() {
	}

	protected void doInBackground() {
	}

	protected void onFinished() {
	}

	protected void onPostExecute() {
	}
}
