/*
 * Shows the watch-history videos as list rows, each with an options menu and a reorder operation.
 * setVideos supplies the list, and getView copies matching data from the activity's videoList onto
 * each item before binding it to a recycled row. A row's option button carries its video as a tag,
 * and the one onClick builds a dialog whose choices add to playlist or favourites, remove from or
 * clear the history, or delete the cached file, each followed by refresh broadcasts. moveItem
 * rewrites the stored history order of every item between two positions, then moves the item in
 * the in-memory list. The context must be a QuyenMainActivityNoStream, since getView casts it.
 */
package com.search.forplayer.adapter2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.search.forplayer.QuyenMainActivityNoStream;
import com.search.forplayer.R;
import com.search.forplayer.image.ImageLoader;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.favorite.FavoriteRepository;
import com.search.forplayer.util.AppConstants;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.FileUtils;
import com.search.forplayer.util.ListViewUtils;
import com.search.forplayer.util.Prefs;

import java.util.List;

public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * The caller's own list, not a copy, so removeItem and moveItem change it for the caller as
	 * well; null until setVideos, when getCount reports 0.
	 */
	private List<QuyenVideoYoutube> videos = null;
	private AlertDialog.Builder optionsBuilder;
	private ImageLoader imageLoader;
	/**
	 * The options dialog last shown, kept so it can be dismissed before a new one replaces it or
	 * from the last menu entry.
	 */
	private AlertDialog optionsDialog;

	/**
	 * Fixed when the adapter is built, while the menu label rereads Prefs on each tap, so the two
	 * can disagree after a cache-mode change.
	 */
	private boolean showCacheBadge = true;

	/**
	 * History edits, favourite adds, cache-state changes and reorders all go through this one
	 * repository.
	 */
	private FavoriteRepository videoStore;
	public HistoryAdapter(Context activity) {
		this.context = activity;
		this.imageLoader = new ImageLoader(context, -1);
		this.videoStore = new FavoriteRepository(context);
		this.showCacheBadge = Prefs.getCacheMode(context) == 1;
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs setVideos first; with no list this throws.
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		HistoryViewHolder holder;
		// A new row inflates its layout and finds each child view once; a recycled row takes its
		// holder from the tag.
		if (contentView == null) {
			holder = new HistoryViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.quyen_video_search_item, null);
			holder.title = (TextView) contentView.findViewById(R.id.tvTitle);
			holder.views = (TextView) contentView.findViewById(R.id.tvView);
			holder.duration = (TextView) contentView
					.findViewById(R.id.tvDuration);
			holder.publisher = (TextView) contentView
					.findViewById(R.id.tvPublisher);

			holder.cacheBadge = (TextView) contentView
					.findViewById(R.id.tvCache);
			holder.thumb = (ImageView) contentView
					.findViewById(R.id.imageThumb);

			holder.optionButton = (ImageView) contentView
					.findViewById(R.id.btnOption);
			// One listener, the adapter, serves every row's button, and the tag set in the bind
			// below identifies the video.
			holder.optionButton.setOnClickListener(this);

			contentView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) contentView.getTag();
		}
		QuyenVideoYoutube video = videos.get(position);
		// Mutates the list item itself with the data of the entry that has the same id in the
		// activity's videoList, before anything is displayed.
		syncFromPlaylist(video);

		holder.title.setText(video.getTitle());
		holder.views.setText(ListViewUtils.formatViewCount(video.getViewCount()));
		holder.publisher.setText(video.getAuthor());
		holder.duration.setText(DurationFormatter.format(video.getDuration()));
		// Rebound on every call, because a recycled row's button still carries its previous
		// video's tag.
		holder.optionButton.setTag(video);
		// Visibility is set either way, since a recycled row keeps the badge state of the video it
		// showed before.
		if (video.getDownload() == 1 && showCacheBadge) {
			holder.cacheBadge.setVisibility(View.VISIBLE);
		} else
			holder.cacheBadge.setVisibility(View.GONE);
		imageLoader.displayImage(String.format(
				"http://i1.ytimg.com/vi/%s/hqdefault.jpg", video.getVideoId()),
				holder.thumb, true);
		return contentView;
	}

	/**
	 * Returns early when videoList is null or empty. Otherwise every entry is compared by video id
	 * and each match is copied in, so with duplicate ids the last match wins.
	 */
	private void syncFromPlaylist(QuyenVideoYoutube video) {
		List<QuyenVideoYoutube> temp = ((QuyenMainActivityNoStream) context).videoList;
		if (temp == null || temp.size() <= 0)
			return;

		for (int i = 0; i < temp.size(); i++) {
			QuyenVideoYoutube tempVideo = temp.get(i);
			if (tempVideo.getVideoId().equals(video.getVideoId()))
				video.copyFrom(tempVideo);
		}
	}

	/**
	 * Holds one row's child views so a recycled row needs no new lookups.
	 */
	private class HistoryViewHolder {
		ImageView thumb;
		TextView title;
		TextView duration;
		TextView views;
		TextView publisher;
		TextView cacheBadge;
		ImageView optionButton;
	}

	/**
	 * Stores the reference and redraws; null leaves the list view empty.
	 */
	public void setVideos(List<QuyenVideoYoutube> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The tag is the video that getView set on this row's button.
		QuyenVideoYoutube video = (QuyenVideoYoutube) v.getTag();
		showOptions(video);
	}

	private void showOptions(final QuyenVideoYoutube video) {
		String addFavoriteOption = "Add to favorite";
		String addPlaylistOption = "Add to playlist";
		String removeFromHistory = "Delete from history";
		String clearAllHistory = "Delete all history";
		String modeString = Prefs.getCacheMode(context) == 1 ? "Delete cached file"
				: "Delete on memory";
		String changeOrder = "Long click to change order";

		// The switch below matches on each option's position in this array, so the array order and
		// the case numbers must change together. The label at index 4 depends on the cache mode
		// read now, but its action does not.
		String[] options = new String[] { addPlaylistOption,
				addFavoriteOption, removeFromHistory, clearAllHistory,
				modeString, changeOrder };
		optionsBuilder = new AlertDialog.Builder(context);
		optionsBuilder.setTitle(video.getTitle());
		optionsBuilder.setCancelable(true);
		optionsBuilder.setIcon(R.drawable.ic_launcher);
		optionsBuilder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The video travels to receivers as the "video" extra of the history-specific
					// add-to-playlist action.
					Intent addIntent = new Intent(
							"com.search.forplayer.action.ADD_TO_PLAYLIST_HISTORY");
					addIntent.putExtra("video", video);
					context.sendBroadcast(addIntent);
					break;
				case 1:
					// After adding to favourites, BOOK_MARK and REFRESH_PLAYLIST_LOCAL are both
					// broadcast so their receivers can reload.
					videoStore.addToFavorites(video);
					context.sendBroadcast(new Intent(
							"com.search.forplayer.action.BOOK_MARK"));
					context.sendBroadcast(new Intent(
							"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;
				case 2:
					// Removing from history broadcasts UPDATE_HISTORY rather than BOOK_MARK, as do
					// the clear-all case below.
					videoStore.removeFromHistory(video);
					context.sendBroadcast(new Intent(
							"com.search.forplayer.action.UPDATE_HISTORY"));
					context.sendBroadcast(new Intent(
							"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is removed from favorites",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					videoStore.clearHistory();
					context.sendBroadcast(new Intent(
							"com.search.forplayer.action.UPDATE_HISTORY"));
					context.sendBroadcast(new Intent(
							"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "Clear all history",
							Toast.LENGTH_SHORT).show();
					break;
				// For id "abc" the file removed is CACHE_FOLDER followed by "abc.mp4", after which
				// the video's cache state is stored as 0.
				case 4:
					// For id "abc" the path is CACHE_FOLDER followed by "abc.mp4".
					FileUtils.deleteFile(AppConstants.CACHE_FOLDER
							+ video.getVideoId() + ".mp4");
					videoStore.updateCacheState(video, 0);
					context.sendBroadcast(new Intent(
							"com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is deleted cache",
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// Picking an item already closes a setItems dialog, so this entry has no
					// effect beyond the check; it only points the user at long-press reordering.
					if (optionsDialog != null && optionsDialog.isShowing()) {
						optionsDialog.dismiss();
					}
				default:
					break;
				}
			};

		});
		// Dismisses a still-open older dialog before the field is pointed at the new one, so only
		// one options dialog is tracked.
		if (optionsDialog != null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
		optionsDialog = optionsBuilder.create();
		optionsDialog.show();
	}

	/**
	 * Changes only the in-memory list: no repository write and no broadcast. Null and empty are
	 * guarded, but position must still be in range.
	 */
	public void removeItem(int position) {
		if (videos != null && videos.size() > 0) {
			videos.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Example: moving index 1 to 3 with history orders 10, 20, 30 at indices 1 to 3. The loop leaves
	 * 10 and 20 at indices 2 and 3 and 30 on the moved item. After the reinsert the values again
	 * run 10, 20, 30 by index. When from equals to, only the moved item is passed to updateHistoryOrder.
	 */
	public void moveItem(int from, int to) {
		if (videos != null && videos.size() > 0) {
			// Swap order values step by step and store every item passed over
			QuyenVideoYoutube temp = videos.get(from);
			// Moving down: at each step temp swaps its history value with the next item, so each
			// passed-over item takes the value the item above it had.
			if (from < to) {
				for (int i = from + 1; i <= to; i++) {
					int old = temp.getHistory();
					temp.setHistory(videos.get(i).getHistory());
					videos.get(i).setHistory(old);
					videoStore.updateHistoryOrder(videos.get(i));
				}
			} else {
				// Moving up, each passed-over item takes the value the item below it had; for from
				// equal to to the loop does not run.
				for (int i = from - 1; i >= to; i--) {
					int old = temp.getHistory();
					temp.setHistory(videos.get(i).getHistory());
					videos.get(i).setHistory(old);
					videoStore.updateHistoryOrder(videos.get(i));
				}
			}
			// Written after the loop, once the moved item holds the value from the far end of the
			// range.
			videoStore.updateHistoryOrder(temp);
			context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));

			// Taking temp out and putting it back at to shifts the passed-over items one place, so
			// each lands beside the value it was given.
			videos.remove(temp);
			videos.add(to, temp);
			notifyDataSetChanged();
		}
	}

}
