/*
 * Shows the saved favorite videos in a list that can be reordered by dragging and trimmed by
 * flinging, above a header with the video count and total duration. initViews wires the views, the
 * drag controller and the listeners, then loads the favorites from FavoriteRepository on a worker
 * thread and registers a broadcast receiver. Loaded data reaches the adapter and the header only
 * through runOnUiThread. Broadcasts reload the list, open or close an AddToPlaylistFragment over
 * it, or redraw the rows. Tapping a row or the header broadcasts a video list with a start
 * position on SET_LIST and switches tabs, which requires the host activity to be a
 * QuyenMainActivityNoStream.
 */
package com.search.forplayer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.adapter2.FavoriteAdapter;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.fragment.AddToPlaylistFragment;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;
import com.search.forplayer.util.AppConfig;
import com.search.forplayer.util.DurationFormatter;

import java.util.ArrayList;
import java.util.Random;

public class FavoriteFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private DragSortListView listView;
	private FavoriteAdapter adapter;
	private FavoriteRepository videoDao;
	/**
	 * Last list returned by the repository. Each reload replaces it, and updateSummary and the
	 * header click read it.
	 */
	private ArrayList<QuyenVideoYoutube> videos;
	private FragmentTransactionHelper fragmentHelper;
	/**
	 * The add-to-playlist overlay opened most recently. The hide broadcast and handleBack use it
	 * to decide whether there is anything to pop.
	 */
	private AddToPlaylistFragment addFragment;
	private TextView countText, timeText;
	private Random random = new Random();
	@Override
	protected void initViews(View view) {
		// The screen is only set up when running under the expected package
		if (activity.getPackageName().equals(AppConfig.decode(""))) {
		fragmentHelper = new FragmentTransactionHelper(getActivity(),
				R.id.fragment_root_favorite);
		countText = (TextView) view.findViewById(R.id.tvCountSong);
		timeText = (TextView) view.findViewById(R.id.tvTotalTime);
		view.findViewById(R.id.layout_count_time).setOnClickListener(this);
		videoDao = new FavoriteRepository(activity);
		listView = (DragSortListView) view
				.findViewById(R.id.listViewVideo);
		listView.setOnItemClickListener(this);
		adapter = new FavoriteAdapter(activity);
		listView.setAdapter(adapter);
		// Dragging starts on a long press of the view with id drag, and a fling removes the row.
		// The controller has to be set as both the float view manager and the touch listener, or
		// the list never receives the gestures.
		DragSortController controller = new DragSortController(
				listView);
		controller.setDragHandleId(R.id.drag);
		controller.setRemoveEnabled(true);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		// The first load starts before the receiver is registered, so a BOOK_MARK broadcast
		// arriving afterwards simply triggers another full reload.
		loadFavorites();
		registerReceiver();
	}}
	/**
	 * Builds the header from the loaded list. Two videos with durations 90 and 150 give "2 videos"
	 * and DurationFormatter.format(240). A null or empty list falls through to "0 video" and a
	 * zero duration.
	 */
	private void updateSummary() {
		if (videos != null && videos.size() > 0) {
			if (videos.size() > 1)
				countText.setText(videos.size() + " videos");
			else
				countText.setText(videos.size() + " video");
			int totalTime = 0;
			for (int i = 0; i < videos.size(); i++) {
				totalTime += videos.get(i).getDuration();
			}
			timeText.setText(DurationFormatter.format(totalTime));
		} else {
			countText.setText("0 video");
			timeText.setText(DurationFormatter.format(0));
		}
	}
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.search.forplayer.action.BOOK_MARK");
		filter.addAction("com.search.forplayer.action.ADD_TO_PLAYLIST_FAVORITE");
		filter.addAction("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE");
		filter.addAction("com.search.forplayer.action.NOTIFY_ALL_VIDEO");
		// From API 33, a receiver registered at runtime for app-defined actions must declare
		// whether it is exported. RECEIVER_NOT_EXPORTED accepts only broadcasts sent from within
		// the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}
	/**
	 * The repository query runs on a new thread. The adapter and the text views are touched only
	 * inside runOnUiThread, because views may change only on the UI thread.
	 */
	private void loadFavorites() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				videos = videoDao.getFavoriteVideos();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						adapter.setVideos(videos);
						updateSummary();
					}
				});
			}
		}).start();
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
			
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// BOOK_MARK reloads the whole list from the repository instead of patching the
			// adapter.
			if (action.equals("com.search.forplayer.action.BOOK_MARK"))
				loadFavorites();
			else if (action
					.equals("com.search.forplayer.action.ADD_TO_PLAYLIST_FAVORITE")) {
				QuyenVideoYoutube video = intent
						.getParcelableExtra("video");
				// A missing video extra is ignored. Otherwise a new overlay replaces the
				// reference, and it is pushed with the flag set to true.
				if (video != null) {
					addFragment = new AddToPlaylistFragment(video);
					fragmentHelper.addFragment(addFragment, true);
				}
					
			} else if (action
					.equals("com.search.forplayer.action.HIDE_FRAGMENT_ADD_TO_FAVORITE")) {
				// The back stack is popped only when this fragment's overlay is actually visible,
				// so a hide broadcast meant for another screen leaves the stack alone.
				if (addFragment != null && addFragment.isVisible()
						&& fragmentHelper != null) {
					fragmentHelper.popBackStack();
				}
			} else if (action.equalsIgnoreCase("com.search.forplayer.action.NOTIFY_ALL_VIDEO")){
				adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_favorite;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop back on the same position is ignored, so the adapter is not asked to move a
			// row onto itself.
			if (from != to) {
				adapter.moveItem(from, to);
			}
		}
	};
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.removeItem(which);
		}
	};
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
			// The list is read from the adapter in its displayed order, so after a drag the tapped
			// position still points at the video the user sees.
			ArrayList<QuyenVideoYoutube> list = new ArrayList<QuyenVideoYoutube>();
			for (int i = 0; i < adapter.getCount(); i++) {
				list.add((QuyenVideoYoutube) adapter.getItemAtPosition(i));
			}
			Intent intent = new Intent("com.search.forplayer.action.SET_LIST");
			intent.putParcelableArrayListExtra("list", list);
			intent.putExtra("pos", position);
			activity.sendBroadcast(intent);
			((QuyenMainActivityNoStream) activity).selectTab(4);
	}
	/**
	 * Returns true when no overlay is showing. When one is showing, it pops the overlay and
	 * returns false.
	 */
	public boolean handleBack() {
		if (addFragment == null || !addFragment.isVisible()) {
			return true;
		} else {
			fragmentHelper.popBackStack();
			return false;
		}
	}
	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.layout_count_time) {
				// Start playback from a random video of the list
				if (videos != null && videos.size() > 0) {
					// nextInt gives 0 to size-1, so with 5 videos the start position is 0 to 4.
					// The intent carries the list as last loaded.
					int pos = random.nextInt(videos.size());
					Intent intent = new Intent("com.search.forplayer.action.SET_LIST");
					intent.putParcelableArrayListExtra("list", videos);
					intent.putExtra("pos", pos);
					activity.sendBroadcast(intent);
					((QuyenMainActivityNoStream) activity).selectTab(4);
				}
			}
	}
}
