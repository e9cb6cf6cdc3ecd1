/*
 * Shows the stored playlists so the user can pick one and add a given video to it, or create a new
 * playlist by name. Playlists are read from PlaylistRepository on a background thread and handed
 * to the list adapter on the UI thread. Creating a playlist sends a local refresh broadcast, and
 * the receiver registered here catches it and reloads the list, so the new entry appears without
 * extra code. Picking a playlist stores the video through FavoriteRepository and pops the fragment
 * off the back stack. The video survives recreation through the saved-instance bundle.
 */
package com.search.forplayer.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.search.forplayer.R;
import com.search.forplayer.adapter.LocalPlaylistAdapter;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.favorite.PlaylistRepository;
import com.search.forplayer.util.AppConfig;

import java.util.List;

public class AddToPlaylistFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private InputMethodManager inputMethodManager;
	private AlertDialog newPlaylistDialog;
	private FragmentTransactionHelper mNavigator;
	/**
	 * Handle Playlist data
	 * */
	private PlaylistRepository playlistDao;
	private ListView playlistListView;
	
	private List<Playlist2> playlists;

	private LocalPlaylistAdapter playlistAdapter;
	private FavoriteRepository playlistVideoDao;

	/**
	 * The video to add. It is set by the constructor or restored from saved state; while it is
	 * null, clicks on playlists do nothing.
	 */
	private QuyenVideoYoutube video;

	public AddToPlaylistFragment() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * When the system recreates the fragment it uses the empty constructor, so the video then
	 * comes only from the bundle written in onSaveInstanceState.
	 */
	public AddToPlaylistFragment(QuyenVideoYoutube video) {
		this.video = video;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("video", video);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		video = savedInstanceState.getParcelable("video");
	}
		
	@Override
	protected void initViews(View view) {
		// Setup happens only when the package-name comparison succeeds; if it does not, no
		// repositories, adapter, listeners or receiver are created.
		if(activity.getPackageName().equals(AppConfig.decode(""))){
			inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			mNavigator = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_search);
			playlistDao = new PlaylistRepository(activity);
			playlistVideoDao = new FavoriteRepository(activity);
			playlistListView = (ListView) view.findViewById(R.id.listViewPlaylistLocal);
			playlistListView.setOnItemClickListener(this);
			playlistAdapter = new LocalPlaylistAdapter(activity);
			playlistListView.setAdapter(playlistAdapter);
			
			view.findViewById(R.id.add_playlist_button).setOnClickListener(this);
			loadPlaylists();
			registerRefreshReceiver();
		}
	}
	
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL");
		// From API 33, a receiver registered at runtime must declare whether it is exported;
		// NOT_EXPORTED limits it to broadcasts from this app, which is where the refresh broadcast
		// comes from.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(refreshReceiver, filter);
		}
	}

	private void loadPlaylists() {
		// The playlist query runs off the UI thread; the result is assigned to the shared field
		// and passed to the adapter only from the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				playlists = playlistDao.getAllPlaylists();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						playlistAdapter.setPlaylists(playlists);
						// A second post moves the scroll to a later UI message, so it runs after
						// the adapter update has been handled.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playlistListView.setSelection(0);
							}
						});
					}
				});
			}
		}).start();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_add_to_playlist;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_playlist_button:
			showNewPlaylistDialog();
			break;
		}
	}
	
	private void showNewPlaylistDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Enter new playlist name");
		builder.setIcon(R.drawable.ic_tab_playlist_unselected);
		final EditText input = new EditText(activity);
		input.requestFocus();
		if (inputMethodManager != null) {
			// Forces the soft keyboard open so the name can be typed at once; it is skipped when
			// setup did not run.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		builder.setView(input);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = input.getText().toString().trim();
				// The name is trimmed first, so a blank or whitespace-only entry creates no
				// playlist.
				if (!TextUtils.isEmpty(name)) {
					Playlist2 playlist = new Playlist2();
					playlist.setName(name);
					playlistDao.addPlaylist(playlist);
					// This broadcast reaches refreshReceiver, which calls loadPlaylists, so the
					// list shows the new playlist.
					activity.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (newPlaylistDialog != null && newPlaylistDialog.isShowing()) {
					newPlaylistDialog.dismiss();
				}
			}
		});
		newPlaylistDialog = builder.create();
		newPlaylistDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Playlist2 playlist = (Playlist2) adapterView.getItemAtPosition(position);
		// Both a selected playlist and a video are needed; after the add, popping the back stack
		// returns to the previous screen.
		if(playlist != null && video != null) {
			playlistVideoDao.addToPlaylist(video, playlist);
			mNavigator.popBackStack(); 
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			/** Reload playlist local */
			if (intent.getAction().equals("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL")) {
				loadPlaylists();
			}
		}
	};

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in registerRefreshReceiver, so the receiver holds no
		// reference to the activity after the fragment is gone.
		activity.unregisterReceiver(refreshReceiver);
	}

}
