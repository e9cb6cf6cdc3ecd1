/*
 * Shows the videos of one online playlist, described by a SearchResult2, and lets the user save
 * them as a local playlist or remove that saved copy. initViews binds the views and calls
 * loadVideos, which fetches on a background thread; its UI-thread callback fills the adapter and
 * adds a loading footer when the first page holds at least 20 videos. Scroll callbacks then call
 * loadMoreVideos while the number of shown rows stays below source.getCount(). The add button runs
 * addPlaylistIfNew or removePlaylist depending on addMode, and actionEnabled ignores further
 * presses until that path finishes. A broadcast receiver, registered in initViews and unregistered
 * in onDestroy, redraws rows or opens AddToPlaylistFragment.
 */
package com.search.forplayer.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.R;
import com.search.forplayer.adapter.Top100VideoAdapter;
import com.search.forplayer.data.YouTubeSearchHelper;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.favorite.PlaylistRepository;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the videos of an online playlist and lets it be saved as a local
 * playlist.
 */
public class PlaylistDetailFragment3 extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private Top100VideoAdapter adapter;
	private ProgressBar progressBar;
	private InputMethodManager inputMethodManager;
	private FragmentTransactionHelper navigator;
	private FavoriteRepository playlistVideoDb;
	private PlaylistRepository playlistDb;
	private YouTubeSearchHelper videoRepository;

	/**
	 * True when no page load is running; loadMoreVideos clears it before starting, and
	 * onScrollStateChanged checks it so a second page request cannot start while one is still
	 * running.
	 */
	private boolean contentLoaded = false;

	/**
	 * Filled by loadVideos and extended in place by loadMoreVideos; it stays null until the first
	 * load returns, and onClick ignores the add button while it is null.
	 */
	private List<QuyenVideoYoutube> videos;
	/**
	 * Inflated only when the first page has 20 or more videos; it is removed when a further page
	 * comes back empty or when the row count reaches the source count.
	 */
	private View footerView;
	
	private Button addPlaylistButton;
	private View emptyView;
	/**
	 * The online playlist being shown: its id drives loading, its name is the default playlistName
	 * and its count limits paging. It is the only value saved in onSaveInstanceState.
	 */
	private SearchResult2 source;
	/**
	 * Local playlist written by createPlaylist; removePlaylist reloads it by id before deleting
	 * it.
	 */
	private Playlist2 playlist;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	private boolean scrolledToBottom = false;
	/**
	 * True means the button saves the playlist, false means it removes it; only updateButtonState
	 * changes it.
	 */
	private boolean addMode = true;
	/**
	 * Name used for the next save. It starts as the source name, is replaced by text typed into
	 * the new-name dialog, and is reset by updateButtonState(true).
	 */
	private String playlistName;
	private AddToPlaylistFragment addToPlaylistFragment;

	/**
	 * Cleared when the add button is handled and set again only at the end of each outcome
	 * (create, remove, dialog Close or Cancel, empty name), so a second tap in between does
	 * nothing.
	 */
	private boolean actionEnabled = true;

	public PlaylistDetailFragment3(){}
	/**
	 * The name is read from item right away, so a null item throws here.
	 */
	public PlaylistDetailFragment3(SearchResult2 item) {
		source = item;
		playlistName = source.getName();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// restoreState sets only source and playlistName from this bundle entry; videos, playlist
		// and addMode start again from their defaults.
		outState.putSerializable("source", source);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		source = (SearchResult2) savedInstanceState.getSerializable("source");
		playlistName = source.getName();
	}

	/*
	 * 
	 * Bind & config view
	 * @see
	 * com.search.forplayer.fragment.BaseFragment#initViews(android.view.View)
	 */
	@Override
	protected void initViews(View rootView) {
		if(!activity.getPackageName().equals(AppConfig.decode("")))
			return;
		videoRepository = new YouTubeSearchHelper(activity);
		
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		playlistDb = new PlaylistRepository(activity);
		playlistVideoDb = new FavoriteRepository(activity);
		emptyView = rootView.findViewById(R.id.layoutNoVideo);
		rootView.findViewById(R.id.playlist_fragment_back_button)
				.setOnClickListener(this);
		addPlaylistButton = (Button) rootView
				.findViewById(R.id.playlist_fragment_add_playlist);
		addPlaylistButton.setOnClickListener(this);

		// The helper is bound to this fragment's own container id from getId().
		navigator = new FragmentTransactionHelper(getActivity(),
				getId());
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.playlist_progressbar);
		listView = (ListView) rootView.findViewById(R.id.listViewVideo);
		// The adapter is attached to the list only in the loadVideos callback, after any footer
		// has been added.
		adapter = new Top100VideoAdapter(activity);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		// loadVideos uses progressBar, listView and adapter, so it must run after they are bound
		// above.
		loadVideos();
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
		filter.addAction("com.search.forplayer.action.ADD_TO_PLAYLIST_TOP100");
		activity.registerReceiver(notifyReceiver, filter);
	}

	/**
	 * NOTIFY_ALL_VIDEO is matched ignoring case and only redraws the rows. ADD_TO_PLAYLIST_TOP100
	 * carries a "video" parcelable and opens AddToPlaylistFragment for it; the intent is ignored
	 * when that extra is missing.
	 */
	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equalsIgnoreCase("com.search.forplayer.action.NOTIFY_ALL_VIDEO")) {
				adapter.notifyDataSetChanged();
			} else if(action.equals("com.search.forplayer.action.ADD_TO_PLAYLIST_TOP100")){
				QuyenVideoYoutube video = intent.getParcelableExtra("video");
				if(video != null){
					addToPlaylistFragment = new AddToPlaylistFragment(video);
					navigator.addFragment(addToPlaylistFragment, true);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(notifyReceiver);
	}

	/**
	 * Load videos
	 */
	private void loadVideos() {
		hideKeyboard();
		// An empty or null source id returns before the progress bar is shown, so the list never
		// gets an adapter.
		if(TextUtils.isEmpty(source.getId()))
			return;
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			
			@Override
			public void run() {
				// Runs off the UI thread; the result goes into the shared field videos, which the
				// UI-thread code below and later callbacks read.
				videos = videoRepository.loadPlaylistVideos(source.getId());
				
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						adapter.setVideos(videos);

						contentLoaded = true;
						if (videos != null && videos.size() > 0) {
							emptyView.setVisibility(View.GONE);
							// a full first page may have more, add loading footer
							if (videos.size() >= 20) {
								footerView = LayoutInflater.from(activity)
										.inflate(R.layout.quyen_layout_footer, null);
								listView.addFooterView(footerView);
							}
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}

						// The adapter is set after addFooterView so that the footer is part of the
						// list from the start.
						listView.setAdapter(adapter);
					}
				});

			}
		}).start();
	}

	/**
	 * Load more videos
	 */
	private void loadMoreVideos() {
		Log.e("loadMoreResults()", "PlayTube------------>loadMoreResults");
		hideKeyboard();
		// Blocks onScrollStateChanged from requesting another page until the callback below sets
		// the flag back to true.
		contentLoaded = false;
		new Thread(new Runnable() {

			List<QuyenVideoYoutube> results = null;
			@Override
			public void run() {
				// Called with no playlist id, on the same videoRepository that ran
				// loadPlaylistVideos.
				results = videoRepository.nextPlaylistItemsPage();
				
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A non-empty page is appended to videos and handed to the adapter again.
						// A null or empty page removes the footer to mark the end.
						if (results != null && results.size() > 0) {
							videos.addAll(results);
							adapter.setVideos(videos);
						} else {
							listView.removeFooterView(footerView);
						}
						contentLoaded = true;
					}
				});
			}
		}).start();
	}

	/**
	 * hide Keyboard
	 */
	private void hideKeyboard() {
		// Any exception is dropped, including the one thrown when getCurrentFocus returns null
		// because no view has focus.
		try {

			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_playlist_detail;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playlist_fragment_back_button) {
			// pop from fragment stack
			navigator.popBackStack();
		} else if (v.getId() == R.id.playlist_fragment_add_playlist
				&& videos != null && actionEnabled) {
			actionEnabled = false;
			if (addMode) {
				addPlaylistIfNew();
			} else {
				removePlaylist();
			}
		}

	}

	/**
	 * create Playlist if new
	 */
	private void addPlaylistIfNew() {
		// Looks the name up among local playlists: if none matches, the playlist is created; if
		// one does, the user is asked for another name. The new-name dialog calls this method
		// again, so this repeats until a free name is given or the user cancels.
		if (playlistDb.getPlaylistByName(playlistName) == null) {
			createPlaylist();
		} else {
			showExistsDialog();
		}
	}

	/**
	 * Show exist dialog
	 */
	private void showExistsDialog() {
		dialogBuilder = new AlertDialog.Builder(activity);
		// The dialog cannot be cancelled, so actionEnabled is set again only through its buttons.
		// "Create New" leaves it false until the next dialog ends.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(playlistName + " Playlist already exists");
		dialogBuilder.setPositiveButton("Create New",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showNewPlaylistDialog();
					}
				});

		dialogBuilder.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (PlaylistDetailFragment3.this.dialog != null
								&& PlaylistDetailFragment3.this.dialog
										.isShowing()) {
							PlaylistDetailFragment3.this.dialog.dismiss();
							actionEnabled = true;
						}
					}
				});

		// The earlier dialog is closed before the field is replaced, because the Close and Cancel
		// handlers act on whatever this.dialog holds.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Show new Playlist dialog
	 */
	private void showNewPlaylistDialog() {
		dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Enter new playlist name");
		dialogBuilder.setIcon(R.drawable.ic_tab_playlist_unselected);
		final EditText input = new EditText(activity);
		input.requestFocus();
		if (inputMethodManager != null)
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					0);
		dialogBuilder.setView(input);
		dialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The text is trimmed, so a name of only spaces counts as empty, shows the
						// toast and re-enables the button.
						String value = input.getText().toString().trim();
						if (!TextUtils.isEmpty(value)) {
							playlistName = value;
							addPlaylistIfNew();
						} else {
							Toast.makeText(activity,
									"Fail! Playlist name is not null",
									Toast.LENGTH_SHORT).show();
							actionEnabled = true;
						}
					}

				});
		dialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (PlaylistDetailFragment3.this.dialog != null
								&& PlaylistDetailFragment3.this.dialog
										.isShowing()) {
							PlaylistDetailFragment3.this.dialog.dismiss();
							actionEnabled = true;
						}
					}
				});

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Remove this (local) playlist
	 */
	private void removePlaylist() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (playlist != null) {
					// Reads the playlist again by id; if it is no longer stored, nothing is
					// deleted and no toast is shown.
					playlist = playlistDb.getPlaylistById(playlist.getId());
					if (playlist != null) {
						playlistDb.deletePlaylist(playlist);
					}
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Decremented only while above zero, so the stored count never goes below
						// 0.
						if (Prefs.getNewPlaylistCount(activity) > 0) {
							Prefs.setNewPlaylistCount(activity, Prefs.getNewPlaylistCount(activity) - 1);
						}
						activity.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TEXT_COUNT"));

						// PlaylistVideosFragment listens for this action and reloads its list.
						activity.sendBroadcast(new Intent(
								"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
						if (playlist != null) {
							Toast.makeText(activity,
									"Remove playlist: " + playlist.getName(),
									Toast.LENGTH_SHORT).show();
						}
						// Returns the button to add mode, which also resets playlistName to the
						// source name.
						updateButtonState(true);
						actionEnabled = true;
					}
				});
			}
		}).start();
	}

	/**
	 * 
	 * Save this online playlist as a local playlist
	 */
	private void createPlaylist() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				playlist = new Playlist2();
				playlist.setName(playlistName);
				// The id returned by addPlaylist is stored on the playlist before its videos are
				// added, so removePlaylist can find it by that id later.
				int playlistId = playlistDb.addPlaylist(playlist);
				playlist.setId(playlistId);
				// Saves only the videos loaded so far, meaning every page fetched before the
				// button was pressed.
				playlistVideoDb.addVideosToPlaylist(videos, playlist);
				
				// update playlist onscreen
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.sendBroadcast(new Intent(
								"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
						
						Toast.makeText(activity,
								"This Playlist added as: " + playlistName, Toast.LENGTH_SHORT)
								.show();
						updateButtonState(false);
						actionEnabled = true;
					}
				});
			}
		}).start();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first 10, visible 11 and total 21 gives 21, so the last row, which may be
		// the footer, is on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {

			scrolledToBottom = true;
		} else {
			scrolledToBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (contentLoaded && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& scrolledToBottom) {
			int footerViewsCount = listView.getFooterViewsCount();
			// getCount includes footers, so they are subtracted. For example, 20 videos plus 1
			// footer gives 21 − 1 = 20: with a source count of 50 another page loads, and with 20
			// the footer is removed.
			if (listView.getCount() - footerViewsCount < source.getCount()) {
				loadMoreVideos();
			} else {
				if (footerView != null)
					listView.removeFooterView(footerView);
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int footerViewsCount = listView.getFooterViewsCount();
		// A tap on the footer row is at or past the last data position, so it starts nothing.
		if (getPlayerService() != null && position < parent.getCount() - footerViewsCount) {
			// Copies every data row, without footers, into a new queue that the service starts at
			// the tapped index; tab 4 is then selected.
			ArrayList<QuyenVideoYoutube> listSongs = new ArrayList<QuyenVideoYoutube>();
			for (int i = 0; i < parent.getCount() - footerViewsCount; i++) {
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
	 * get Player Service
	 */
	private QuyenPlayerService getPlayerService() {
		// The activity is cast to QuyenMainActivity, so hosting this fragment in any other
		// activity throws ClassCastException.
		return ((QuyenMainActivity) activity).playerService;
	}

	/**
	 * Update button state
	 */
	public void updateButtonState(boolean flag) {
		addMode = flag;
		if (flag) {
			addPlaylistButton.setText("Add as Playlist");
			playlistName = source.getName();
		} else {
			addPlaylistButton.setText("Remove Playlist");
		}
	}

}
