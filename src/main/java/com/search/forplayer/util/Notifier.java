/*
 * Process-wide singleton bound to the application context, so the first caller's activity is not
 * held. show() sets the flag before posting, so later calls are dropped until setShowing(false);
 * the toast is always posted to the main looper, so show() may be called from any thread.
 */
package com.search.forplayer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.search.forplayer.entity.QuyenVideoYoutube;

/**
 * Tells the user which video is being loaded, once until it is reset with setShowing(false).
 */
public class Notifier {
	private static Notifier instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean showing = false;

	private Notifier(Context context) {
		this.context = context;
	}

	public static synchronized Notifier getInstance(Context context) {
		if (instance == null) {
			instance = new Notifier(context.getApplicationContext());
		}
		return instance;
	}

	public void show(final QuyenVideoYoutube video) {
		if (showing) {
			return;
		}
		showing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "Loading: " + video.getTitle(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}
}
