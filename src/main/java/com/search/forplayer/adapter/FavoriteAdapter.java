/*
 * Backs a list of favourite videos. For each row, getView first refreshes the video from the main
 * activity's video list, then fills a recycled row with it. The row's option button opens a dialog
 * whose choices change the favourite store, delete a cached file or ask for a playlist add, then
 * announce the change by broadcast. setVideos keeps the caller's list object, so removeItem and
 * moveItem change that same list. moveItem saves new favourite orders to the store before it
 * reorders the rows.
 */
package com.search.forplayer.adapter;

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

import com.search.forplayer.QuyenMainActivity;
import com.search.forplayer.R;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.util.AppConstants;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.FileUtils;
import com.search.forplayer.util.ListViewUtils;
import com.search.forplayer.util.Prefs;

import java.util.List;

/**
 * Rows for favorite videos. Each row's option button opens an actions dialog, and reordering
 * rewrites each video's stored favourite order.
 */
public class FavoriteAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<QuyenVideoYoutube> videos = null;
	private com.search.forplayer.image.ImageLoader imageLoader;

	/**
	 * Shared across clicks: dialog holds the options dialog currently open, so a new click can
	 * close it and the last option can dismiss it.
	 */
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	private boolean showCacheBadge = true;
	private com.search.forplayer.favorite.FavoriteRepository playlistStore;

	public FavoriteAdapter(Context context) {
		super();
		this.context = context;
		this.imageLoader = new com.search.forplayer.image.ImageLoader(this.context, -1);
		playlistStore = new com.search.forplayer.favorite.FavoriteRepository(context);
		// Read once here, so the badge rule stays fixed for this adapter's life. The dialog label
		// below reads the preference afresh on every click.
		int cacheSetting = Prefs.getCacheMode(context);
		showCacheBadge = cacheSetting == 1 ? true : false;

	}

	@Override
	public int getCount() {
		// A null list, before setVideos runs, counts as zero rows. getItem and getView assume a
		// list has been supplied.
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteItemHolder holder;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new FavoriteItemHolder();
			convertView = (View) LayoutInflater.from(context).inflate(R.layout.quyen_video_search_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.viewCountView = (TextView) convertView.findViewById(R.id.tvView);
			holder.durationView = (TextView) convertView.findViewById(R.id.tvDuration);
			holder.publisherView = (TextView) convertView.findViewById(R.id.tvPublisher);
			holder.cacheView = (TextView) convertView.findViewById(R.id.tvCache);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.imageThumb);
			holder.optionButton = (ImageView) convertView.findViewById(R.id.btnOption);
			// The adapter is the single listener for every option button. The clicked video comes
			// from the button's tag, not from a position.
			holder.optionButton.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (FavoriteItemHolder) convertView.getTag();
		}

		final QuyenVideoYoutube video = videos.get(position);

		// Runs before any field is read, so the row shows the main list's data for this video when
		// that list holds the same id.
		syncWithMain(video);

		holder.titleView.setText(video.getTitle());
		holder.viewCountView.setText(ListViewUtils.formatViewCount(video.getViewCount()));
		holder.publisherView.setText(video.getAuthor());
		holder.durationView.setText(DurationFormatter.format(video.getDuration()));

		// Set on every bind, because a recycled button would otherwise still carry the video of
		// the row it showed before.
		holder.optionButton.setTag(video);

		// The badge needs both a download flag of 1 and cache mode 1 at construction. Any other
		// pairing uses GONE, which also frees the badge's space.
		if (video.getDownload() == 1 && showCacheBadge) {
			holder.cacheView.setVisibility(View.VISIBLE);
		} else {
			holder.cacheView.setVisibility(View.GONE);
		}

		String thumbUrl = String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", video.getVideoId());
		imageLoader.displayImage(thumbUrl, holder.thumbView, true);

		return convertView;
	}

	private void syncWithMain(QuyenVideoYoutube video) {
		// The cast throws ClassCastException unless the adapter was built with a
		// QuyenMainActivity.
		List<QuyenVideoYoutube> videosInMain = ((QuyenMainActivity) context).videoList;
		if (videosInMain == null || videosInMain.size() <= 0)
			return;

		// Does not stop at the first match, so with duplicate ids the last matching entry is the
		// one copied into this adapter's own video object.
		for (int i = 0; i < videosInMain.size(); i++) {
			QuyenVideoYoutube vid = videosInMain.get(i);
			if (vid.getVideoId().equals(video.getVideoId())) {
				video.copyFrom(vid);
			}
		}
	}

	public void setVideos(List<QuyenVideoYoutube> collections) {
		// Keeps the caller's list itself and redraws.
		this.videos = collections;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		showOptionsDialog((QuyenVideoYoutube) v.getTag());

	}

	private class FavoriteItemHolder {
		TextView titleView, viewCountView, durationView, publisherView, cacheView;
		ImageView thumbView, optionButton;
	}

	private void showOptionsDialog(final QuyenVideoYoutube video) {
		// Indexes match the switch below: 0 playlist, 1 remove this favourite, 2 clear all, 3
		// delete cache, 4 close. Option 3's label follows the current cache mode, but its action
		// is the same either way.
		String[] options = new String[] { "Add to playlist", "Delete from favorites", "Delete all favorites",
				Prefs.getCacheMode(context) == 1 ? "Delete cached file" : "Delete on memory", "Long click to change order" };

		dialogBuilder = new AlertDialog.Builder(this.context);
		dialogBuilder.setTitle(video.getTitle());
		dialogBuilder.setCancelable(true);
		dialogBuilder.setIcon(R.drawable.ic_launcher);

		dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				switch (which) {
				case 0:
					Intent intent = new Intent("com.search.forplayer.action.ADD_TO_PLAYLIST_FAVORITE");
					intent.putExtra("video", video);
					context.sendBroadcast(intent);
					break;

				case 1:
					// Cases 1 and 2 broadcast only after the store has changed. This adapter's own
					// list is left as it is.
					playlistStore.removeFromFavorites(video);
					context.sendBroadcast(new Intent("com.search.forplayer.action.BOOK_MARK"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;

				case 2:
					playlistStore.clearFavorites();
					context.sendBroadcast(new Intent("com.search.forplayer.action.BOOK_MARK"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;
				case 3:
					// Path is the cache folder plus the video id and .mp4. The store's cache flag
					// for the video is then reset to 0.
					FileUtils.deleteFile(AppConstants.CACHE_FOLDER + video.getVideoId() + ".mp4");
					playlistStore.updateCacheState(video, 0);
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// Only closes the dialog. Its label tells the user that reordering is done by
					// long click.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					break;

				}
			}
		});

		// Closes any dialog still showing before the field is replaced, so each click leaves one
		// options dialog from this adapter on screen.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = dialogBuilder.create();
		dialog.show();
	}

	public void removeItem(int position) {
		// Only the in-memory list changes; the store is not touched. A position outside the list
		// throws.
		if (videos == null || videos.size() <= 0)
			return;

		videos.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Swaps the moved video's favourite order with each row it passes, saving each row as it goes.
	 * Example: orders 1, 2, 3, moving row 2 to 0. Row 1 gets 3, then row 0 gets 2, and the
	 * moved row ends at 1.
	 */
	public void moveItem(int fromPosition, int toPosition) {
		if (videos == null || videos.size() <= 0)
			return;
		QuyenVideoYoutube fromVideo = videos.get(fromPosition);
		int tmpOrder = 0;
		// Net effect of either loop: each row passed takes the order its neighbour toward
		// fromPosition had. The moved video ends with the order the row at toPosition had. Equal
		// positions skip both loops but still save and broadcast.
		if (fromPosition < toPosition) {
			for (int i = fromPosition + 1; i <= toPosition; i++) {
				// change favourite order
				tmpOrder = fromVideo.getFavorite();
				fromVideo.setFavorite(videos.get(i).getFavorite());
				videos.get(i).setFavorite(tmpOrder);

				// update list
				playlistStore.updateFavoriteOrder(videos.get(i));
			}

		} else {
			for (int i = fromPosition - 1; i >= toPosition; i--) {
				// change favourite order
				tmpOrder = fromVideo.getFavorite();
				fromVideo.setFavorite(videos.get(i).getFavorite());
				videos.get(i).setFavorite(tmpOrder);

				// update list
				playlistStore.updateFavoriteOrder(videos.get(i));
			}

		}

		// update list
		playlistStore.updateFavoriteOrder(fromVideo);
		// Sent only after every changed order is saved.
		context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
		// Stored orders are written before the list itself is reordered. Both indexes must be
		// within bounds.
		videos.remove(fromVideo);
		// After the removal the list is one shorter, and toPosition indexes that shorter list.
		// With 3 rows, moving row 0 to 2 inserts at index 2, the new end.
		videos.add(toPosition, fromVideo);

		notifyDataSetChanged();
	}

}
