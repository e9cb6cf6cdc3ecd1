/*
 * Shows a remote image on an ImageView. A memory hit is set at once; otherwise the default image
 * goes up and one of three shared worker threads fetches the bitmap, optionally caches it and
 * posts it to the main thread. The view gets it only if that URL is still the last one asked for
 * the view, so a reused row never shows an older row's image.
 */
package com.search.forplayer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.search.forplayer.R;
import com.search.forplayer.util.BitmapLoader;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the UI thread, keeps them in memory and shows them on the view that asked
 * last. The default image shows meanwhile and when the fetch fails.
 */
public class ImageLoader {
	/**
	 * Static, so all loaders share the 64 most recently used bitmaps, counted one per entry.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int defaultImage;

	public ImageLoader(Context context, int defaultImage) {
		this.defaultImage = defaultImage > 0 ? defaultImage : R.drawable.ic_launcher;
	}

	public void displayImage(final String url, final ImageView imageView, final boolean useCache) {
		// String.valueOf turns a null url into "null", so a null request still replaces the view's
		// earlier URL and any fetch still running for it is ignored.
		requests.put(imageView, String.valueOf(url));
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultImage);
		if (url == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapLoader.loadFromUrl(url);
				if (bitmap != null && useCache) {
					cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(requests.get(imageView)) && bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
