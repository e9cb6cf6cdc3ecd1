/*
 * Shows the favourite videos in a drag-sort list under a count and total-duration header, and
 * hosts the add-to-playlist page over them. initViews wires the list, loads the favourites on a
 * background thread and registers a receiver. The receiver reloads the list, opens or closes the
 * add page, or redraws the rows, and onDestroy unregisters it. Taps hand the whole list to the
 * player service; the header plays the loaded list from a random position.
 */
package com.search.forplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.R;
import com.search.forplayer.adapter.FavoriteAdapter;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.util.DurationFormatter;

import java.util.ArrayList;
import java.util.Random;

/**
 * The favourites tab: the favourite videos, in their stored order, and the pages opened over them.
 */
public class FavoriteRootFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private FavoriteRepository dataSource;
	/**
	 * The last list loaded from the repository. It is written on the loading thread, then read on
	 * the UI thread for the header and for random play.
	 */
	private ArrayList<QuyenVideoYoutube> videos;
	private FavoriteAdapter adapter;
	private TextView countText;
	private TextView totalTimeText;
	/**
	 * The add-to-playlist page opened last, if any. The hide broadcast and handleBack close it
	 * only while it is visible.
	 */
	private AddToPlaylistFragment addFragment;
	private FragmentTransactionHelper navigator;
	private Random random = new Random();

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_favorite_list;
	}

	@Override
	protected void initViews(View parent) {
		navigator = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_favorite);
		countText = (TextView) parent.findViewById(R.id.tvCountSong);
		totalTimeText = (TextView) parent.findViewById(R.id.tvTotalTime);
		parent.findViewById(R.id.layout_count_time).setOnClickListener(this);
		dataSource = new FavoriteRepository(activity);
		DragSortListView listView = (DragSortListView) parent.findViewById(R.id.listViewVideo);
		listView.setOnItemClickListener(this);
		adapter = new FavoriteAdapter(activity);
		listView.setAdapter(adapter);

		// A long press on the drag handle starts a drag, and a fling removes the row; the drop and
		// remove listeners pass these changes on to the adapter.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.drag);
		controller.setRemoveEnabled(true);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
		listView.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// A row dropped where it started is skipped, so the adapter is never asked to move
				// an item onto itself.
				if (from != to) {
					adapter.moveItem(from, to);
				}
			}
		});
		listView.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				adapter.removeItem(which);
			}
		});

		loadVideos();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.BOOK_MARK");
		filter.addAction("com.search.forplayer.action.ADD_TO_PLAYLIST_FAVORITE");
		filter.addAction("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
		filter.addAction("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
		activity.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.search.forplayer.action.BOOK_MARK")) {
				loadVideos();
			} else if (action.equals("com.search.forplayer.action.ADD_TO_PLAYLIST_FAVORITE")) {
				QuyenVideoYoutube video = intent.getParcelableExtra("video");
				if (video != null) {
					addFragment = new AddToPlaylistFragment(video);
					navigator.addFragment(addFragment, true);
				}
			} else if (action.equals("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
				if (addFragment != null && addFragment.isVisible()) {
					navigator.popBackStack();
				}
			} else {
				// The only other action in the filter is the notify-all one, which redraws the
				// rows without reloading.
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void loadVideos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				videos = dataSource.getFavoriteVideos();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.setVideos(videos);
						// Durations are summed as ints; for example, 200 and 145 give 345 for
						// DurationFormatter. The count reads "1 video" for one and "0 video" for
						// none, and is plural only above one.
						int totalDuration = 0;
						int count = videos == null ? 0 : videos.size();
						for (int i = 0; i < count; i++) {
							totalDuration += videos.get(i).getDuration();
						}
						countText.setText(count + (count > 1 ? " videos" : " video"));
						totalTimeText.setText(DurationFormatter.format(totalDuration));
					}
				});
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}

	private void play(ArrayList<QuyenVideoYoutube> list, int position) {
		// Nothing plays while the main activity has no player service or the list is empty.
		// Otherwise the service gets the list and start position, and the activity switches tabs.
		QuyenPlayerService service = ((QuyenMainActivity) activity).playerService;
		if (service != null && list != null && list.size() > 0) {
			service.setPlaylist(list, position);
			((QuyenMainActivity) activity).selectTab(4);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row is collected through the adapter view, not just the visible ones, so the
		// player gets the full list in the adapter's order.
		ArrayList<QuyenVideoYoutube> list = new ArrayList<QuyenVideoYoutube>();
		for (int i = 0; i < parent.getCount(); i++) {
			list.add((QuyenVideoYoutube) parent.getItemAtPosition(i));
		}
		play(list, position);
	}

	@Override
	public void onClick(View v) {
		// play the whole list starting from a random video
		if (videos != null && videos.size() > 0) {
			play(videos, random.nextInt(videos.size()));
		}
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean handleBack() {
		// Returns false after popping the open add page, so the caller treats Back as already
		// handled.
		if (addFragment != null && addFragment.isVisible()) {
			navigator.popBackStack();
			return false;
		}
		return true;
	}
}
