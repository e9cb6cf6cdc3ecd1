/*
 * Lists the videos of one hard-coded playlist. onCreate calls initViews, which wires the list view
 * and adapter and starts loadVideos. A worker thread fetches the videos through
 * YouTubeSearchHelper, then the UI thread hides the loading layout and hands the list to the
 * adapter. A tap starts an ACTION_VIEW intent for the tapped video's watch page.
 */
package com.search.forplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.search.forplayer.adapter.TempVideoAdapter;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.data.YouTubeSearchHelper;

import java.util.ArrayList;

/**
 * Shows the videos of a fixed YouTube playlist and opens the tapped one for viewing.
 */

public class QuyenTempActivity extends Activity implements AdapterView.OnItemClickListener{
	private ArrayList<QuyenVideoYoutube> videos;
	private TempVideoAdapter adapter;
	private View loadingLayout;
	private ListView listView;
	private YouTubeSearchHelper videoLoader;
	/**
	 * Passed unchanged to loadPlaylistVideos, so it alone decides which playlist the screen shows.
	 */
	private String playlistId = "PLFgquLnL59amVKX4qxtqIHwiqj2FvYOce";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quyen_activity_temp);
		initViews();
	}

	/**
	 * Init views
	 */
	private void initViews() {
		videoLoader = new YouTubeSearchHelper(this);

		// loading
		loadingLayout = findViewById(R.id.layoutLoading);

		// initialize list view
		listView = (ListView) findViewById(R.id.listViewVideo);
		listView.setOnItemClickListener(this);
		
		adapter = new TempVideoAdapter(this);
		// The adapter is attached before loading starts, so the list stays empty until setVideos
		// runs.
		listView.setAdapter(adapter);
		loadVideos();
	}

	private void loadVideos() {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The field is assigned on the worker thread and read inside the runOnUiThread
				// runnable; view and adapter calls must stay inside that runnable.
				videos = videoLoader.loadPlaylistVideos(playlistId);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.e("run()", "===========>: " + videos.size());
						loadingLayout.setVisibility(View.GONE);
						adapter.setVideos(videos);
					}
				});
				
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The video comes from the adapter through the parent, and its id is appended to the watch
		// URL.
		QuyenVideoYoutube video = (QuyenVideoYoutube) parent.getItemAtPosition(position);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.youtube.com/watch?v=" + video.getVideoId())));
		Toast.makeText(this, "Loading", Toast.LENGTH_SHORT).show();;
	}
}
