package com.search.forplayer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.adapter.GenreAdapter;
import com.search.forplayer.adapter.LocalPlaylistAdapter;
import com.search.forplayer.adapter.SearchPlaylistAdapter;
import com.search.forplayer.adapter2.Top100VideoAdapter;
import com.search.forplayer.data.YouTubeSearchHelper;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.favorite.PlaylistRepository;
import com.search.forplayer.fragment.AddToPlaylistFragment;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist tab: genres, then a genre's top playlists, then a playlist's videos in one list
 * (back goes up a level), and the local playlists, each opened as a page.
 */
public class PlaylistRootFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private GenreAdapter genreAdapter;
	private SearchPlaylistAdapter playlistAdapter;
	private Top100VideoAdapter videoAdapter;
	private LocalPlaylistAdapter localAdapter;
	private YouTubeSearchHelper searcher;
	private PlaylistRepository playlistRepository;
	private FragmentTransactionHelper navigator;
	private int level = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_playlist;
	}

	@Override
	protected void initViews(View parent) {
		navigator = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_playlist);
		searcher = new YouTubeSearchHelper(activity);
		playlistRepository = new PlaylistRepository(activity);
		genreAdapter = new GenreAdapter(activity);
		playlistAdapter = new SearchPlaylistAdapter(activity);
		videoAdapter = new Top100VideoAdapter(activity);
		listView = (ListView) parent.findViewById(R.id.listView);
		listView.setAdapter(genreAdapter);
		listView.setOnItemClickListener(this);

		ListView localList = (ListView) parent.findViewById(R.id.listViewPlaylistLocal);
		localAdapter = new LocalPlaylistAdapter(activity);
		localList.setAdapter(localAdapter);
		localList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				navigator.addFragment(new PlaylistVideosFragment((Playlist2) list.getItemAtPosition(position)), true);
			}
		});

		loadLocalPlaylists();
		IntentFilter filter = new IntentFilter("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");
		filter.addAction("com.search.forplayer.action.ADD_TO_PLAYLIST_TOP100");
		activity.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.search.forplayer.action.ADD_TO_PLAYLIST_TOP100")) {
				QuyenVideoYoutube video = intent.getParcelableExtra("video");
				if (video != null) {
					navigator.addFragment(new AddToPlaylistFragment(video), true);
				}
			} else {
				loadLocalPlaylists();
			}
		}
	};

	private void loadLocalPlaylists() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Playlist2> playlists = playlistRepository.getAllPlaylists();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						localAdapter.setPlaylists(playlists);
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		final Object item = list.getItemAtPosition(position);
		if (level == 0) {
			level = 1;
			playlistAdapter.setItems(null);
			listView.setAdapter(playlistAdapter);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<SearchResult2> playlists = searcher.searchPlaylists(item + " playlist 2015");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playlistAdapter.setItems(playlists);
						}
					});
				}
			}).start();
		} else if (level == 1) {
			level = 2;
			videoAdapter.setVideos(null);
			listView.setAdapter(videoAdapter);
			new Thread(new Runnable() {
				@Override
				public void run() {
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
		activity.unregisterReceiver(receiver);
	}

	/**
	 * True when nothing is left to undo in this tab; otherwise closes the top page, or goes up
	 * one level of the list.
	 */
	public boolean handleBack() {
		if (getFragmentManager().findFragmentById(R.id.fragment_root_playlist) != null) {
			navigator.popBackStack();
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
