/*
 * Robolectric tests of the temp list, marketing and lyrics screens and of LyricsAdapter. Each
 * waits with Ui.until for asynchronous work, then checks the views and, where a tap leaves the
 * app, the intent Robolectric recorded instead of starting it.
 */
package com.search.forplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.search.forplayer.adapter.LyricsAdapter;
import com.search.forplayer.entity.QuyenLyric;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.testing.Ui;
import com.search.forplayer.testing.YouTubeReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void theTempScreenListsTheFixedPlaylistAndOpensATappedVideo() throws Exception {
		YouTubeReplacement.start();
		QuyenTempActivity activity = Robolectric.buildActivity(QuyenTempActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listViewVideo);
		// Waits for exactly 20 rows; the first row's title and its hour-long duration in h:mm:ss
		// form must be the fixed values expected with YouTubeReplacement running.
		Ui.until(() -> list.getCount() == 20);
		assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Summer Lights - Aurora Beats (Official Music Video)", ((TextView) row.findViewById(R.id.tvTitle)).getText());
		assertEquals("1:03:14", ((TextView) row.findViewById(R.id.tvDuration)).getText());

		// Clicking position 1 rather than 0 checks that the tap uses the tapped row's own video
		// id, from which the expected watch URL is built.
		list.performItemClick(null, 1, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.youtube.com/watch?v=" + ((QuyenVideoYoutube) list.getItemAtPosition(1)).getVideoId(),
				view.getData().toString());
	}

	@Test
	public void theMarketingScreenShowsTheStoredInfoAndInstallOpensTheStore() throws Exception {
		YouTubeReplacement.start();
		Context context = RuntimeEnvironment.getApplication();
		// marketingInfo is one semicolon-separated string; the test relies on its second to fifth
		// fields being store package, title, description and image URL, the image URL being rooted
		// at the youtube.root.url system property.
		context.getSharedPreferences("forplayer", Context.MODE_PRIVATE).edit().putString("marketingInfo",
				"1;com.example.tunes;Tunes;Listen to more music;" + System.getProperty("youtube.root.url") + "thumb/tunes-high.png").commit();
		QuyenMarketingActivity activity = Robolectric.buildActivity(QuyenMarketingActivity.class).setup().get();
		assertEquals("Tunes", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Listen to more music", ((TextView) activity.findViewById(R.id.tvDescription)).getText().toString());
		final ImageView image = (ImageView) activity.findViewById(R.id.imageView);
		// Satisfied only once a bitmap 120 pixels wide replaces the default drawable, i.e. the
		// fetched image arrived.
		Ui.until(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);

		activity.findViewById(R.id.btnInstall).performClick();
		// Install must open the store page of the package from marketingInfo, not the app's own,
		// and finish the screen.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.tunes",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLyricsScreenSaysWhenNothingComesBack() throws Exception {
		// YouTubeReplacement is not started here, so the screen must end on its no-result text for
		// Echoes with the progress bar hidden.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuyenLyricsActivity.class).putExtra("songName", "Echoes");
		QuyenLyricsActivity activity = Robolectric.buildActivity(QuyenLyricsActivity.class, intent).setup().get();
		final TextView message = (TextView) activity.findViewById(R.id.layoutNoResult);
		Ui.until(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("No lyrics found for Echoes", message.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void aLyricsRowGivesItsOwnLyric() {
		// Two lyrics parsed from JSON; reading position 1 shows the adapter returns items by
		// position.
		QuyenLyric[] lyrics = new Gson().fromJson("[{\"songName\":\"Echoes\"},{\"songName\":\"Tides\"}]", QuyenLyric[].class);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new LyricsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(lyrics)));
		assertEquals("Tides", ((QuyenLyric) list.getItemAtPosition(1)).getSongName());
	}
}
