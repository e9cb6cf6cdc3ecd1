/*
 * Shows the history videos in a drag-sort list with a count and total-duration summary, and opens
 * the add-to-playlist page over it. initViews wires the list and controller, starts a background
 * load and registers the receiver. The load writes videos on its own thread, then fills the
 * adapter and calls updateSummary on the UI thread. Broadcasts reload the history, open or close
 * the add page, or redraw rows. Taps and the summary header hand a list and start position to the
 * player service.
 */
package com.search.forplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.QuyenPlayerService;
import com.search.forplayer.R;
import com.search.forplayer.adapter.HistoryAdapter;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.DurationFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private FavoriteRepository dataSource;
	private List<QuyenVideoYoutube> videos;
	private HistoryAdapter adapter;
	private DragSortListView listView;
	private TextView countText;
	private TextView totalTimeText;
	private Random random = new Random();

	private AddToPlaylistFragment addFragment;
	private FragmentTransactionHelper navigator;

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_favorite;
	}

	@Override
	protected void initViews(View parent) {
		// views are only set up when the running package matches the expected one
		if (activity.getPackageName().equals(AppConfig.decode(""))) {
			navigator = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_history);
			countText = (TextView) parent.findViewById(R.id.tvCountSong);
			totalTimeText = (TextView) parent.findViewById(R.id.tvTotalTime);
			parent.findViewById(R.id.layout_count_time).setOnClickListener(this);
			dataSource = new FavoriteRepository(activity);
			listView = (DragSortListView) parent.findViewById(R.id.listViewVideo);
			listView.setOnItemClickListener(this);
			adapter = new HistoryAdapter(activity);
			listView.setAdapter(adapter);

			// A long press on the drag handle starts a drag, and a fling removes a row; both reach
			// the adapter through the two listener fields below.
			DragSortController controller = new DragSortController(listView);
			controller.setDragHandleId(R.id.drag);
			controller.setRemoveEnabled(true);
			controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
			controller.setRemoveMode(DragSortController.FLING_REMOVE);

			listView.setFloatViewManager(controller);
			listView.setOnTouchListener(controller);
			listView.setDragEnabled(true);

			listView.setDropListener(dropListener);
			listView.setRemoveListener(removeListener);

			loadVideos();
			registerReceiver();
		}
	}

	/**
	 * Kept in a field so initViews can attach it. Equal from and to mean the row was dropped in
	 * place, so nothing moves.
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				adapter.moveItem(from, to);
			}
		}
	};

	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.removeItem(which);
		}
	};

	/**
	 * Runs on the UI thread after each load. The count is plural only above one: 3 gives "3
	 * videos" and 1 gives "1 video". Durations of 180, 240 and 60 sum to 480 before formatting.
	 */
	private void updateSummary() {
		if (videos == null || videos.size() <= 0) {
			countText.setText("0 video");
			totalTimeText.setText(DurationFormatter.format(0));
		} else {
			if (videos.size() > 1) {
				countText.setText(videos.size() + " videos");
			} else {
				countText.setText(videos.size() + " video");
			}
			int totalDuration = 0;
			for (int i = 0; i < videos.size(); i++) {
				totalDuration = totalDuration + videos.get(i).getDuration();
			}
			totalTimeText.setText(DurationFormatter.format(totalDuration));
		}
	}

	/**
	 * Handles the four actions registered in registerReceiver. The notify-all action is matched
	 * ignoring case, and any other action does nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.search.forplayer.action.UPDATE_HISTORY")) {
				loadVideos();
			} else if (action.equals("com.search.forplayer.action.ADD_TO_PLAYLIST_HISTORY")) {
				QuyenVideoYoutube video = intent.getParcelableExtra("video");
				if (video != null) {
					addFragment = new AddToPlaylistFragment(video);
					navigator.addFragment(addFragment, true);
				}
			} else if (action.equals("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
				// The add page is closed only while it is showing, because the back stack is
				// shared and a stray hide broadcast would otherwise pop another tab's page.
				if (addFragment != null && addFragment.isVisible() && navigator != null) {
					navigator.popBackStack();
				}
			} else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFY_ALL_VIDEO")) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.UPDATE_HISTORY");
		filter.addAction("com.search.forplayer.action.ADD_TO_PLAYLIST_HISTORY");
		filter.addAction("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
		filter.addAction("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
		// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps away from this
		// receiver. Earlier versions lack the flag and use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}

	private void loadVideos() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// videos is replaced on this background thread and later read on the UI thread by
				// updateSummary and onClick.
				videos = dataSource.getHistoryVideos();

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

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}

	private QuyenPlayerService getPlayerService() {
		return ((QuyenMainActivity) activity).playerService;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The whole adapter list goes to the player with the tapped position. Without a service,
		// the tap is only logged.
		if (getPlayerService() != null) {
			ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();
			for (int i = 0; i < parent.getCount(); i++) {
				videos.add((QuyenVideoYoutube) parent.getItemAtPosition(i));
			}

			getPlayerService().setPlaylist(videos, position);
			((QuyenMainActivity) activity).selectTab(4);
		} else {
			Log.e("onItemClick()", "PlayTube------------> getService() == null");
		}
	}

	/**
	 * Returns false after closing a visible add page, so the host knows Back was used here.
	 * Returning true leaves Back to the caller.
	 */
	public boolean onBackPressed() {
		if (addFragment != null && addFragment.isVisible()) {
			navigator.popBackStack();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_count_time:
			// play the whole list starting from a random video
			if (getPlayerService() != null) {
				if (videos != null && videos.size() > 0) {
					// nextInt(size) picks an index from 0 to size-1; with 5 videos it picks 0 to
					// 4.
					int position = random.nextInt(videos.size());
					getPlayerService().setPlaylist(videos, position);
					((QuyenMainActivity) activity).selectTab(4);
				}
			} else {
				Log.e("onItemClick()", "PlayTube------------> getService() == null");
			}
			break;
		}
	}
}
