/*
 * Shows the videos of a remote playlist described by a SongInfo, and lets the user save them as a
 * local playlist or delete that saved copy. The source comes from the one-argument constructor or
 * from restoreState. initViews fetches the first page through YouTubeSearchHelper on a worker
 * thread, and when scrolling stops at the end, further pages come from nextPlaylistItemsPage. The
 * add button calls savePlaylist or removePlaylist depending on addMode. clickable blocks repeat
 * taps until the background work or a dialog finishes. When the name already exists, a dialog asks
 * for a new one and retries the save. Tapping a row broadcasts the list and position on SET_LIST.
 */
package com.search.forplayer.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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

import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.adapter2.SearchVideoAdapter;
import com.search.forplayer.data.YouTubeSearchHelper;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.entity.SongInfo;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.favorite.PlaylistRepository;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Playlist being shown. It is written to the instance state so it survives recreation of the
	 * fragment.
	 */
	private SongInfo source;
	private Button addPlaylistButton;
	/**
	 * Set once the first page reaches the adapter. Scroll-driven paging is ignored until then.
	 */
	private boolean loaded = false;
	private ListView listView;
	private View footerView;
	private List<QuyenVideoYoutube> videos;
	private SearchVideoAdapter adapter;
	/**
	 * Set by onScroll when the last row is visible, and read when scrolling comes to rest.
	 */
	private boolean scrolledToEnd = false;
	private PlaylistRepository playlistDao;
	private FavoriteRepository videoDao;
	/**
	 * True means the button saves the videos, false means it deletes the saved copy. setAddMode
	 * keeps the button text in step with it.
	 */
	private boolean addMode = true;
	/**
	 * Name for the local playlist. It starts as the source title, changes to a name the user types
	 * after a clash, and goes back to the title in setAddMode(true).
	 */
	private String playlistName;
	/**
	 * Local playlist created by addNewPlaylist. removePlaylist uses its id to find and delete it.
	 */
	private Playlist2 playlist;
	private YouTubeSearchHelper videoRepository;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	private View emptyView;
	private ProgressBar progressBar;
	private InputMethodManager inputMethodManager;
	private FragmentTransactionHelper fragmentHelper;
	/**
	 * Cleared on each accepted button tap and set again when the save, the removal or a dialog
	 * cancel completes, so only one operation runs at a time.
	 */
	private boolean clickable = true;
/**
 * Used when the framework recreates the fragment. source stays null until restoreState reads it
 * from the saved bundle.
 */
public PlaylistDetailFragment()
{
}
	public PlaylistDetailFragment(SongInfo source) {
		this.source = source;
		playlistName = source.getTitle();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored with putSerializable, so SongInfo has to be Serializable.
		outState.putSerializable("source", source);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		source = (SongInfo) savedInstanceState.getSerializable("source");
		playlistName = source.getTitle();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_playlist_detail;
	}
	@Override
	protected void initViews(View view) {
		// The screen is only set up when running under the expected package
		if (activity.getPackageName().equals(
				AppConfig.decode(""))) {
		videoRepository = new YouTubeSearchHelper(activity);
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		playlistDao = new PlaylistRepository(activity);
		videoDao = new FavoriteRepository(activity);
		emptyView = view.findViewById(R.id.layoutNoVideo);
		view.findViewById(R.id.playlist_fragment_back_button).setOnClickListener(this);
		addPlaylistButton = (Button) view.findViewById(R.id.playlist_fragment_add_playlist);
		addPlaylistButton.setOnClickListener(this);
		fragmentHelper = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_search);
		progressBar = (ProgressBar) view.findViewById(R.id.playlist_progressbar);
		listView = (ListView) view.findViewById(R.id.listViewVideo);
		// The adapter is created here but attached only after the first page arrives, once any
		// footer has been added.
		adapter = new SearchVideoAdapter(activity);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		loadVideos();
		registerNotifyReceiver();
	}}
	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFY_ALL_VIDEO")){
				adapter.notifyDataSetChanged();
			}
		}
	};
	private void registerNotifyReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(notifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(notifyReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(notifyReceiver);
	}
	private void loadVideos() {
		hideKeyboard();
		// An empty id skips the request and shows the empty view right away.
		if (!TextUtils.isEmpty(source.getId())) {
			progressBar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					videos = videoRepository.loadPlaylistVideos(source.getPlaylistId());
					activity.runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.GONE);
							adapter.setVideos(videos);
							loaded = true;
							if (videos != null && videos.size() > 0) {
								Log.e("run()", "PlayTube------------>"
										+ videos.size());
								emptyView.setVisibility(View.GONE);
								// A full first page means more results may follow
								if (videos.size() >= 20) {
									// The footer acts as the loading row at the bottom. It is
									// inflated with no parent because addFooterView does the
									// attaching.
									footerView = LayoutInflater.from(activity)
											.inflate(R.layout.quyen_layout_footer,
													null);
									listView.addFooterView(footerView);
								}
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
							// setAdapter runs after addFooterView because older Android versions
							// reject footers added after an adapter is set.
							listView.setAdapter(adapter);
						}
					});
				}
			}).start();
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends the next page to the shared list and resets the adapter. A null or empty page
	 * removes the footer to show that no more results follow. The page is kept in a field of the
	 * runnable so the UI-thread runnable can read it.
	 */
	private void loadMoreVideos() {
		 Log.e("loadMoreResults()", "PlayTube------------>loadMoreResults");
		hideKeyboard();
		new Thread(new Runnable() {
			List<QuyenVideoYoutube> moreVideos = null;

			@Override
			public void run() {
				moreVideos = videoRepository.nextPlaylistItemsPage();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (moreVideos != null && moreVideos.size() > 0) {
							videos.addAll(moreVideos);
							adapter.setVideos(videos);
						} else {
							if (footerView != null) {
								listView.removeFooterView(footerView);
							}
						}
					}
				});
			}
		}).start();
	}
	private void hideKeyboard() {
		try {
			// getCurrentFocus can return null when nothing has focus. The catch absorbs that case,
			// leaving the keyboard untouched.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playlist_fragment_back_button)
			fragmentHelper.popBackStack();
		else if (v.getId() == R.id.playlist_fragment_add_playlist) {
			// A null video list means the first page has not loaded, so there is nothing to save
			// yet.
			if (videos != null && clickable) {
				clickable = false;
				if (addMode) {
					savePlaylist();
				} else {
					removePlaylist();
				}
			}
		}
	}
	/**
	 * A name that is not yet used creates the playlist. A name already taken opens the clash
	 * dialog instead.
	 */
	private void savePlaylist() {
		if (playlistDao.getPlaylistByName(playlistName) == null) {
			addNewPlaylist();
		} else
			showExistsDialog();
	}
	private void showExistsDialog() {
		dialogBuilder = new AlertDialog.Builder(activity);
		// The dialog cannot be cancelled, so only its buttons close it. Close sets clickable
		// again, while Create New leaves it cleared until the name dialog ends.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(playlistName + " Playlist already exists");
		dialogBuilder.setPositiveButton("Create New",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showNewNameDialog();
					}
				});
		dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (PlaylistDetailFragment.this.dialog != null && PlaylistDetailFragment.this.dialog.isShowing()) {
					PlaylistDetailFragment.this.dialog.dismiss();
					clickable = true;
				}
			}
		});
		// Any dialog still open is dismissed before the reference is replaced, so at most one of
		// these dialogs is on screen.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = dialogBuilder.create();
		dialog.show();
	}
	private void showNewNameDialog() {
		dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Enter new playlist name");
		dialogBuilder.setIcon(R.drawable.ic_tab_playlist_unselected);
		final EditText input = new EditText(activity);
		input.requestFocus();
		if (inputMethodManager != null)
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		dialogBuilder.setView(input);
		
		dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Input is trimmed. A non-empty name goes back through savePlaylist, so a second
				// clash reopens the clash dialog. An empty name shows a toast and frees the
				// button.
				String temp = input.getText().toString().trim();
				if (!TextUtils.isEmpty(temp)) {
					playlistName = temp;
					savePlaylist();
				} else {
					Toast.makeText(activity,
							"Fail! Playlist name is not null",
							Toast.LENGTH_SHORT).show();
					clickable = true;
				}
			}
		});
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (PlaylistDetailFragment.this.dialog != null && PlaylistDetailFragment.this.dialog.isShowing()) {
					PlaylistDetailFragment.this.dialog.dismiss();
					clickable = true;
				}
			}
		});
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = dialogBuilder.create();
		dialog.show();
	}
	private void removePlaylist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The playlist is fetched again by id before deleting, so a copy already removed
				// elsewhere is skipped instead of deleted twice.
				if (playlist != null) {
					playlist = playlistDao.getPlaylistById(playlist.getId());
					if (playlist != null) {
						playlistDao.deletePlaylist(playlist);
					}
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The new-playlist counter is decremented only above zero, so 3 becomes 2
						// and 0 stays 0. Two broadcasts then refresh the badge and the local
						// playlist screens.
						if (Prefs.getNewPlaylistCount(activity) > 0) {
							Prefs.setNewPlaylistCount(activity, Prefs.getNewPlaylistCount(activity) - 1);
						}
						activity.sendBroadcast(new Intent(
								"com.search.forplayer.action.UPDATE_TEXT_COUNT"));
						activity.sendBroadcast(new Intent(
								"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
						if (playlist != null)
							Toast.makeText(
									activity,
									"Remove playlist: "
											+ playlist.getName(),
									Toast.LENGTH_SHORT).show();
						setAddMode(true);
						clickable = true;
					}
				});
			}
		}).start();
	}
	private void addNewPlaylist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The playlist is inserted first so that the id returned by addPlaylist exists
				// before the videos are linked to it.
				playlist = new Playlist2();
				playlist.setName(playlistName);
				playlist.setId(playlistDao.addPlaylist(playlist));
				videoDao.addVideosToPlaylist(videos, playlist);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.sendBroadcast(new Intent(
								"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
						Toast.makeText(activity, "This Playlist added as: " + playlistName, Toast.LENGTH_SHORT).show();
						setAddMode(false);
						clickable = true;
					}
				});
			}
		}).start();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True only when the last row is on screen. For example, first 15 plus 6 visible equals a
		// total of 21.
		if (firstVisibleItem + visibleItemCount == totalItemCount)
			scrolledToEnd = true;
		else
			scrolledToEnd = false;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loaded && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToEnd) {
			// Footer rows are subtracted so they are not counted as videos. With 20 videos and one
			// footer, getCount is 21 and the comparison uses 20.
			int fc = listView.getFooterViewsCount();
			// Another page is requested while fewer videos are shown than getTotalResults and
			// hasReachedLimit returns true. Otherwise the footer is removed.
			if (listView.getCount() - fc < videoRepository.getTotalResults() && videoRepository.hasReachedLimit()) {
					loadMoreVideos();
			} else {
				if (footerView != null) {
					listView.removeFooterView(footerView);
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		int fc = listView.getFooterViewsCount();
		ArrayList<QuyenVideoYoutube> list = new ArrayList<QuyenVideoYoutube>();
		// Stops before the footer rows, so the footer is never cast to a video.
		for (int i = 0; i < adapter.getCount()-fc; i++) {
			list.add((QuyenVideoYoutube) adapter.getItemAtPosition(i));
		}
		Intent intent = new Intent("com.search.forplayer.action.SET_LIST");
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("pos", position);
		activity.sendBroadcast(intent);
		((QuyenMainActivityNoStream) activity).selectTab(4);

	}
	/**
	 * Switches the button between saving and removing. Going back to add mode also restores the
	 * name to the source title, so a name typed for an earlier save is not reused.
	 */
	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
		if (addMode) {
			addPlaylistButton.setText("Add as Playlist");
			playlistName = source.getTitle();
		} else {
			addPlaylistButton.setText("Remove Playlist");
		}
	}
}
