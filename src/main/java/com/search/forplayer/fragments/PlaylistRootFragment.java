/*
 * Extends the playlist tab so the one list view steps through three levels in place: genres, then
 * a genre's playlists found by a search, then that playlist's videos. Each step swaps the list's
 * adapter and fills it from a background thread. Tapping a video broadcasts the whole list and
 * position to the player and switches tabs. Local playlists and add-to-playlist requests open as
 * pages through the inherited navigator. handleBack closes pages first, then steps the level down.
 */
package com.search.forplayer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.adapter.SearchPlaylistAdapter;
import com.search.forplayer.adapter2.Top100VideoAdapter;
import com.search.forplayer.data.YouTubeSearchHelper;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.fragment.AddToPlaylistFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist tab of the NoStream screen: genres, then a genre's top playlists, then a playlist's
 * videos in one list (back goes up a level); the local playlists open as pages.
 */
public class PlaylistRootFragment extends com.search.forplayer.fragment.PlaylistRootFragment
		implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ListAdapter genreAdapter;
	private SearchPlaylistAdapter playlistAdapter;
	private Top100VideoAdapter videoAdapter;
	private YouTubeSearchHelper searcher;
	/**
	 * 0 shows genres, 1 a genre's playlists and 2 a playlist's videos; the click handler and
	 * handleBack keep this in step with listView's adapter.
	 */
	private int level = 0;

	@Override
	protected void initViews(View parent) {
		// The superclass first sets up the genre list and its listener; the lines below keep its
		// genre adapter and then replace that listener with this class's.
		super.initViews(parent);
		searcher = new YouTubeSearchHelper(activity);
		playlistAdapter = new SearchPlaylistAdapter(activity);
		videoAdapter = new Top100VideoAdapter(activity);
		listView = (ListView) parent.findViewById(R.id.listView);
		// Kept so Back can restore the genres after the list has shown other adapters.
		genreAdapter = listView.getAdapter();
		listView.setOnItemClickListener(this);
		activity.registerReceiver(addReceiver, new IntentFilter("com.search.forplayer.action.ADD_TO_PLAYLIST_TOP100"));
	}

	private BroadcastReceiver addReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			QuyenVideoYoutube video = intent.getParcelableExtra("video");
			if (video != null) {
				navigator.addFragment(new AddToPlaylistFragment(video), true);
			}
		}
	};

	@Override
	protected void openGenre(final String genre) {
		level = 1;
		// Cleared before it is shown, so the previous search's playlists are not visible while the
		// new search runs.
		playlistAdapter.setItems(null);
		listView.setAdapter(playlistAdapter);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query is the genre name with a fixed suffix appended.
				final List<SearchResult2> playlists = searcher.searchPlaylists(genre + " playlist 2015");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playlistAdapter.setItems(playlists);
					}
				});
			}
		}).start();
	}

	@Override
	protected void openPlaylist(Playlist2 playlist) {
		navigator.addFragment(new PlaylistVideosFragment(playlist), true);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		final Object item = list.getItemAtPosition(position);
		// The tapped row's type follows level: a genre name at 0, a search result at 1 and a video
		// at 2.
		if (level == 0) {
			openGenre((String) item);
		} else if (level == 1) {
			level = 2;
			videoAdapter.setVideos(null);
			listView.setAdapter(videoAdapter);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// item is final so that this thread can read the tapped search result's id.
					final List<QuyenVideoYoutube> videos = searcher.loadPlaylistVideos(((SearchResult2) item).getId());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							videoAdapter.setVideos(videos);
						}
					});
				}
			}).start();
		} else {
			ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();
			for (int i = 0; i < list.getCount(); i++) {
				videos.add((QuyenVideoYoutube) list.getItemAtPosition(i));
			}
			// Here the player is reached by broadcast, carrying the full list and the tapped
			// position.
			Intent intent = new Intent("com.search.forplayer.action.SET_LIST");
			intent.putParcelableArrayListExtra("list", videos);
			intent.putExtra("pos", position);
			activity.sendBroadcast(intent);
			((QuyenMainActivityNoStream) activity).selectTab(4);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(addReceiver);
	}

	/**
	 * True when nothing is left to undo in this tab; otherwise closes the top page, or goes up
	 * one level of the list.
	 */
	public boolean handleBack() {
		// An open page is closed first, and the level moves only once the container is empty. For
		// example, at level 2 with no page, Back shows the playlists and sets level to 1.
		if (!super.handleBack()) {
			return false;
		}
		if (level == 0) {
			return true;
		}
		level--;
		listView.setAdapter(level == 0 ? genreAdapter : playlistAdapter);
		return false;
	}
}
