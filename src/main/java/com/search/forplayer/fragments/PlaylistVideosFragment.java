/*
 * Shows one local playlist's videos in a drag-sort list under a count and total-duration header,
 * loading them on a background thread at start and on each refresh broadcast. Drops and flings go
 * to the adapter along with the playlist. Taps or the header broadcast a list and start position
 * to the player and switch tabs. The playlist survives re-creation through the saved state.
 */
package com.search.forplayer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.adapter2.PlaylistAdapter;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.util.DurationFormatter;

import java.util.ArrayList;
import java.util.Random;

/**
 * A local playlist's videos, in their stored order; they can be reordered and played.
 */
public class PlaylistVideosFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set by the constructor when first created, or read back from the saved bundle by
	 * restoreState; the no-argument constructor leaves it null.
	 */
	private Playlist2 playlist;
	private PlaylistAdapter adapter;
	private FavoriteRepository videoStore;
	private ArrayList<QuyenVideoYoutube> videos;
	private TextView countText, timeText;
	private Random random = new Random();

	public PlaylistVideosFragment() {
		// Empty constructor required for fragment subclasses
	}

	public PlaylistVideosFragment(Playlist2 playlist) {
		this.playlist = playlist;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as Serializable under the key that restoreState reads.
		outState.putSerializable("playlist", playlist);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// initViews and loadVideos both read playlist, so it has to be restored before they run.
		playlist = (Playlist2) savedInstanceState.getSerializable("playlist");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_video;
	}

	@Override
	protected void initViews(View view) {
		countText = (TextView) view.findViewById(R.id.tvCountSong);
		timeText = (TextView) view.findViewById(R.id.tvTotalTime);
		view.findViewById(R.id.layout_count_time).setOnClickListener(this);
		videoStore = new FavoriteRepository(activity);
		DragSortListView listView = (DragSortListView) view.findViewById(R.id.listViewVideo);
		adapter = new PlaylistAdapter(activity, playlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Here a drag starts on the handle itself rather than after a long press as in the other
		// lists, and removal uses the given remove mode.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.drag);
		controller.setRemoveEnabled(true);
		controller.setRemoveMode(2);
		controller.setDragInitMode(DragSortController.ON_DRAG);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
		listView.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// In-place drops are skipped; a real move is handed to the adapter together with
				// the playlist.
				if (from != to) {
					adapter.moveItem(from, to, playlist);
				}
			}
		});
		listView.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				adapter.removeItem(which, playlist);
			}
		});

		loadVideos();
		activity.registerReceiver(refreshReceiver, new IntentFilter("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadVideos();
		}
	};

	private void loadVideos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// videos is replaced off the UI thread, and the header is then computed from it on
				// the UI thread: durations of 100 and 250 give 350 and the text "2 videos".
				videos = videoStore.getPlaylistVideos(playlist);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setVideos(videos);
						int duration = 0;
						int count = videos == null ? 0 : videos.size();
						for (int i = 0; i < count; i++) {
							duration += videos.get(i).getDuration();
						}
						countText.setText(count + (count > 1 ? " videos" : " video"));
						timeText.setText(DurationFormatter.format(duration));
					}
				});
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(refreshReceiver);
	}

	private void play(ArrayList<QuyenVideoYoutube> list, int position) {
		// The player is told by broadcast, with the list under "list" and the start index under
		// "pos".
		Intent intent = new Intent("com.search.forplayer.action.SET_LIST");
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("pos", position);
		activity.sendBroadcast(intent);
		((QuyenMainActivityNoStream) activity).selectTab(4);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list is rebuilt from the adapter view, so the player gets every row in its shown
		// order, not only the visible ones.
		ArrayList<QuyenVideoYoutube> list = new ArrayList<QuyenVideoYoutube>();
		for (int i = 0; i < parent.getCount(); i++) {
			list.add((QuyenVideoYoutube) parent.getItemAtPosition(i));
		}
		play(list, position);
	}

	@Override
	public void onClick(View v) {
		// play the whole playlist starting from a random video
		if (videos != null && videos.size() > 0) {
			// The start index runs from 0 to size-1; an empty or unloaded list does nothing.
			play(videos, random.nextInt(videos.size()));
		}
	}
}
