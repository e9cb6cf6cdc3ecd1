/*
 * Shows the genre list and the local playlists, loading the playlists on a background thread and
 * again on each refresh broadcast. Clicks go through openGenre and openPlaylist, which open pages
 * over the tab through navigator; both are protected, so a subclass can change what a click does.
 * handleBack closes the top page in the tab's container.
 */
package com.search.forplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.search.forplayer.R;
import com.search.forplayer.adapter.GenreAdapter;
import com.search.forplayer.adapter.LocalPlaylistAdapter;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.favorite.PlaylistRepository;

import java.util.List;

/**
 * The playlist tab: the genres and the local playlists, and the pages opened from them.
 */
public class PlaylistRootFragment extends BaseFragment {
	private LocalPlaylistAdapter playlistAdapter;
	private PlaylistRepository playlistRepository;
	/**
	 * Protected so that subclasses open their pages in the same container.
	 */
	protected FragmentTransactionHelper navigator;

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_playlist;
	}

	@Override
	protected void initViews(View parent) {
		navigator = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_playlist);
		playlistRepository = new PlaylistRepository(activity);

		ListView genreList = (ListView) parent.findViewById(R.id.listView);
		genreList.setAdapter(new GenreAdapter(activity));
		genreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				openGenre((String) list.getItemAtPosition(position));
			}
		});

		ListView playlistList = (ListView) parent.findViewById(R.id.listViewPlaylistLocal);
		playlistAdapter = new LocalPlaylistAdapter(activity);
		playlistList.setAdapter(playlistAdapter);
		playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				openPlaylist((Playlist2) list.getItemAtPosition(position));
			}
		});

		loadPlaylists();
		activity.registerReceiver(refreshReceiver, new IntentFilter("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
	}

	protected void openGenre(String genre) {
		navigator.addFragment(new Top100Fragment(genre), true);
	}

	protected void openPlaylist(Playlist2 playlist) {
		navigator.addFragment(new PlaylistVideosFragment(playlist), true);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadPlaylists();
		}
	};

	private void loadPlaylists() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Read off the UI thread; the adapter is touched only in the runnable posted back.
				final List<Playlist2> playlists = playlistRepository.getAllPlaylists();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playlistAdapter.setPlaylists(playlists);
					}
				});
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in initViews, so the activity keeps no receiver for a destroyed
		// tab.
		activity.unregisterReceiver(refreshReceiver);
	}

	/**
	 * True when nothing is left to undo in this tab; otherwise closes the top page.
	 */
	public boolean handleBack() {
		// findFragmentById gives the latest fragment added to the container. If a page is there,
		// Back closes it; with none, the tab has nothing to undo.
		Fragment top = getFragmentManager().findFragmentById(R.id.fragment_root_playlist);
		if (top == null) {
			return true;
		}
		navigator.popBackStack();
		return false;
	}
}
