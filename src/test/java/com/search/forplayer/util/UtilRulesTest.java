/*
 * Checks app utilities under Robolectric: duration and view-count formatting, BackgroundTask
 * threading and cancellation, Api and lyric failures giving null, and an adapter loading a
 * thumbnail over HTTP from the local YouTube replacement. Native graphics mode decodes real
 * images, so the thumbnail test can check their pixel size.
 */
package com.search.forplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.search.forplayer.adapter.SearchPlaylistAdapter;
import com.search.forplayer.R;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.lyric.LyricApi;
import com.search.forplayer.testing.Ui;
import com.search.forplayer.testing.YouTubeReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilRulesTest {

	@Test
	public void formatsDurationsAsMinutesOrHours() {
		assertEquals("00:00", DurationFormatter.format(0));
		// 65999 ms is 65.999 s, which is truncated to 65 s, so it shows 01:05, not 01:06.
		assertEquals("01:05", DurationFormatter.format(65999));
		// 3723000 ms is 1 h 2 min 3 s. Past an hour the hour field appears unpadded, and parse
		// turns "01:02:03" back into the same milliseconds.
		assertEquals("1:02:03", DurationFormatter.format(3723000));
		assertEquals(3723000, DurationFormatter.parse("01:02:03"));
		// Thousands are grouped with commas and followed by " views".
		assertEquals("2,106,398 views", ListViewUtils.formatViewCount(2106398));
	}

	@Test
	public void aBackgroundTaskFinishesOnTheUiThreadUnlessCancelled() throws Exception {
		final AtomicInteger finished = new AtomicInteger();
		final AtomicInteger onUiThread = new AtomicInteger();
		BackgroundTask task = new BackgroundTask(null) {
			@Override
			protected void doInBackground() {
				assertFalse(Looper.myLooper() == Looper.getMainLooper());
			}

			@Override
			protected void onPostExecute() {
				finished.incrementAndGet();
				if (Looper.myLooper() == Looper.getMainLooper()) {
					onUiThread.incrementAndGet();
				}
			}
		};
		task.start();
		// Waits by running the main looper, where onPostExecute is expected to run.
		Ui.until(() -> finished.get() == 1);
		assertEquals(1, onUiThread.get());

		final AtomicInteger cancelledFinished = new AtomicInteger();
		BackgroundTask cancelled = new BackgroundTask(null) {
			@Override
			protected void doInBackground() {
				// Cancels from inside its own background work.
				cancel();
			}

			@Override
			protected void onPostExecute() {
				cancelledFinished.incrementAndGet();
			}
		};
		cancelled.start();
		// Gives the worker time to finish, then runs the looper, so an onPostExecute posted
		// despite the cancel would have run before the count is checked.
		Thread.sleep(200);
		Ui.idle();
		assertTrue(cancelled.isCancelled());
		assertEquals(0, cancelledFinished.get());
	}

	@Test
	public void apiCallsGiveNullOnFailureAndTheBodyOnSuccess() {
		YouTubeReplacement.start();
		String root = System.getProperty("youtube.root.url");
		// Malformed URLs, missing pages and failed posts all give null instead of throwing.
		assertNull(Api.get("not a url"));
		assertNull(Api.get(root + "no/such/page"));
		assertNull(Api.post("not a url", Collections.emptyList()));
		assertNull(LyricApi.searchLyrics(RuntimeEnvironment.getApplication(), "Summer Lights"));
		// A known video id gives a body that contains its title.
		assertTrue(Api.get(root + "youtube/v3/videos?id=dB_XhkAS1vo").contains("Summer Lights"));
	}

	@Test
	public void thumbnailsLoadFromTheirUrlsWithTheDefaultMeanwhile() throws Exception {
		YouTubeReplacement.start();
		SearchResult2 playlist = new SearchResult2();
		playlist.setName("Jazz");
		playlist.setPublishedAt("2015-05-10T08:00:00.000Z");
		playlist.setThumbnail(System.getProperty("youtube.root.url") + "thumb/jazz-high.png");
		SearchPlaylistAdapter adapter = new SearchPlaylistAdapter(RuntimeEnvironment.getApplication());
		adapter.setItems(Collections.singletonList(playlist));
		// The FrameLayout only serves as the parent for inflating; the row is never attached.
		final ImageView thumb = (ImageView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()))
				.findViewById(R.id.imageThumb);
		// Straight after getView the image is not yet the 120-pixel-wide download, so loading is
		// asynchronous and a default image shows meanwhile.
		assertFalse(thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);
		Ui.until(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);
		Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		// The downloaded thumbnail is expected to be 120 by 90.
		assertEquals(90, bitmap.getHeight());
	}
}
