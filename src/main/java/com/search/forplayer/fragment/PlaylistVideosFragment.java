/*
 * Lists the videos of one local playlist stored in FavoriteRepository. Rows can be reordered by
 * dragging or removed through the drag-sort controller, a tapped row plays the list from that row,
 * and the count/time bar plays from a random row. loadVideos reads the database on a background
 * thread, then on the UI thread hands the list to the adapter and recomputes the count and total
 * duration. The REFRESH_PLAYLIST_LOCAL receiver, registered in initViews and unregistered in
 * onDestroy, runs loadVideos again. The drop and remove callbacks pass the playlist to the adapter
 * along with the positions.
 */
package com.search.forplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.R;
import com.search.forplayer.adapter.PlaylistLocalAdapter;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.DurationFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 
 * Playlist video contents fragment
 * 
 */
public class PlaylistVideosFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PlaylistLocalAdapter adapter;
	private DragSortListView dragListView;
	private FavoriteRepository playlistVideoDb;
	/**
	 * List from the last database read; updateSummary and the shuffle click both use it.
	 */
	private List<QuyenVideoYoutube> videos;
	private TextView countText, timeText;
	private Random random = new Random();
	private Playlist2 playlist;

	public PlaylistVideosFragment() {
		// Empty constructor required for fragment subclasses
	}

	public PlaylistVideosFragment(Playlist2 playlist) {
		this.playlist = playlist;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The playlist is the only state saved; restoreState reads it back so the adapter and
		// queries can be rebuilt.
		outState.putSerializable("playlist", playlist);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		playlist = (Playlist2) savedInstanceState.getSerializable("playlist");
	}

	@Override
	protected void initViews(View rootView) {
		if(!activity.getPackageName().equals(AppConfig.decode("")))
			return;
		countText = (TextView) rootView.findViewById(R.id.tvCountSong);
		timeText = (TextView) rootView.findViewById(R.id.tvTotalTime);
		rootView.findViewById(R.id.layout_count_time).setOnClickListener(this);
		playlistVideoDb = new FavoriteRepository(activity);
		dragListView = (DragSortListView) rootView
				.findViewById(R.id.listViewVideo);
		// The adapter receives the playlist so its moveItem and removeItem calls know which
		// playlist they apply to.
		adapter = new PlaylistLocalAdapter(activity, playlist);
		dragListView.setAdapter(adapter);
		dragListView.setOnItemClickListener(this);

		// Drags start from the view with id R.id.drag. The same controller serves as float view
		// manager and touch listener, so it receives the touches that begin a drag or a removal.
		DragSortController controller = new DragSortController(dragListView);
		controller.setDragHandleId(R.id.drag);
		controller.setRemoveEnabled(true);
		controller.setRemoveMode(2);
		controller.setDragInitMode(DragSortController.ON_DRAG);

		dragListView.setFloatViewManager(controller);
		dragListView.setOnTouchListener(controller);
		dragListView.setDragEnabled(true);
		dragListView.setDropListener(dropListener);
		dragListView.setRemoveListener(removeListener);

		// Both calls come after the adapter is built, because the load callback and the receiver
		// use it.
		loadVideos();
		registerRefreshReceiver();
	}

	/**
	 * Register a receiver
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");
		activity.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * load video from database to display
	 */
	private void loadVideos() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				videos = playlistVideoDb.getPlaylistVideos(playlist);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.setVideos(videos);
						updateSummary();
					}

				});
			}
		}).start();
	}

	/**
	 * Update number of songs and total duration 
	 */
	private void updateSummary() {

		if (videos != null && videos.size() > 0) {
			// One video gives the singular "video", and more give "videos". Durations are summed
			// as an int: for example 60, 120 and 30 give 210, which goes to DurationFormatter.
			if (videos.size() > 1)
				countText.setText(videos.size() + " videos");
			else
				countText.setText(videos.size() + " video");

			int duration = 0;
			for (int i = 0; i < videos.size(); i++) {
				duration += videos.get(i).getDuration();
			}
			timeText.setText(DurationFormatter.format(duration));
		} else {
			// A null or empty list shows "0 video" and a formatted zero.
			countText.setText("0 video");
			timeText.setText(DurationFormatter.format(0));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_video;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(refreshReceiver);
	}

	/**
	 * nhận sự kiện click trên 1 item
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getPlayerService() != null) {
			ArrayList<QuyenVideoYoutube> listSongs = new ArrayList<QuyenVideoYoutube>();
			// This list has no footer, so every row from 0 to getCount() − 1 goes into the queue.
			for (int i = 0; i < parent.getCount(); i++) {
				QuyenVideoYoutube item = (QuyenVideoYoutube) parent
						.getItemAtPosition(i);
				listSongs.add(item);
			}
			getPlayerService().setPlaylist(listSongs, position);
			// chuyen sang fragment playeractivity
			((QuyenMainActivity) activity).selectTab(4);
		} else {
			Log.e("onItemClick()", "PlayTube------------> getService() == null");
		}
	}

	/**
	 * get service
	 */
	private QuyenPlayerService getPlayerService() {
		return ((QuyenMainActivity) activity).playerService;
	}

	/**
	 * Move the dropped video within the playlist
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// A row dropped back on its own position is ignored, so the adapter is not called.
			if (from != to) {
				adapter.moveItem(from, to, playlist);
			}
		}
	};

	/**
	 * Remove video from playlist
	 */
	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.removeItem(which, playlist);
		}
	};

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL")) {
				loadVideos();
			}
		}
	};
	
	/**
	 * Shuffle play playlist
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_count_time) {
			if (getPlayerService() != null) {
				if (videos != null && videos.size() > 0) {
					// call service to play
					int position = random.nextInt(videos.size());
					getPlayerService().setPlaylist(videos, position);

					// to player tab
					((QuyenMainActivity) activity).selectTab(4);
				}
			} else {
				Log.e("onItemClick()",
						"PlayTube------------> getService() == null");
			}
		}

	}

}
