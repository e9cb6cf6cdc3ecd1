/*
 * Looks up lyrics for the song name passed in the launching intent and lists them. The search runs
 * on a plain background thread. Its result is handed back to the UI thread, which hides the
 * progress view and shows either a not-found message or the list.
 */
package com.search.forplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.search.forplayer.adapter.LyricsAdapter;
import com.search.forplayer.entity.QuyenLyric;
import com.search.forplayer.lyric.LyricApi;

import java.util.List;

/**
 * Lists the lyrics found for the song named in the "songName" extra.
 */
public class QuyenLyricsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quyen_activity_lyrics);
		final String songName = getIntent().getStringExtra("songName");
		final View progressBar = findViewById(R.id.progressBar);
		final TextView messageView = (TextView) findViewById(R.id.layoutNoResult);
		final ListView listView = (ListView) findViewById(R.id.listView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// String.valueOf turns a missing extra into the text "null", so the search always
				// gets a non-null string.
				final List<QuyenLyric> lyrics = LyricApi.searchLyrics(QuyenLyricsActivity.this, String.valueOf(songName));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (lyrics == null || lyrics.isEmpty()) {
							messageView.setText("No lyrics found for " + songName);
							messageView.setVisibility(View.VISIBLE);
						} else {
							listView.setAdapter(new LyricsAdapter(QuyenLyricsActivity.this, lyrics));
						}
					}
				});
			}
		}).start();
	}
}
