/*
 * Backs the video list of one local playlist. For each row, getView refreshes the video from the
 * main activity's video list, then fills a recycled row with it. The row's option button opens a
 * dialog to remove the video from the playlist given at construction, add it to favourites, or
 * delete its cached file. moveItem swaps stored playlist orders for the playlist it is passed and
 * then reorders rows. setVideos keeps the caller's list object, so row removals and moves change
 * that list. The context must be a QuyenMainActivity.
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
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.util.AppConstants;
import com.search.forplayer.util.DurationFormatter;
import com.search.forplayer.util.FileUtils;
import com.search.forplayer.util.ListViewUtils;
import com.search.forplayer.util.Prefs;

import java.util.List;

public class PlaylistLocalAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<QuyenVideoYoutube> videos = null;
	private com.search.forplayer.image.ImageLoader imageLoader;
	/**
	 * The playlist used by the dialog's remove option. moveItem uses its own playlist argument
	 * instead.
	 */
	private Playlist2 playlist;
	/**
	 * Shared across clicks: dialog is the options dialog now open, closed before a new one appears
	 * or by the last option.
	 */
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	private boolean showCacheBadge = true;
	private com.search.forplayer.favorite.FavoriteRepository playlistStore;

	public PlaylistLocalAdapter(Context context, Playlist2 playlist) {
		super();
		this.context = context;
		this.playlist = playlist;
		this.imageLoader = new com.search.forplayer.image.ImageLoader(this.context, -1);
		playlistStore = new com.search.forplayer.favorite.FavoriteRepository(context);

		// prefs
		int cacheSetting = Prefs.getCacheMode(context);
		// True only for cache mode 1, read once here.
		showCacheBadge = cacheSetting == 1 ? true : false;

	}

	@Override
	public int getCount() {
		// Zero rows until setVideos supplies a list; getItem and getView assume one exists.
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalItemHolder holder;
		// New rows are inflated and looked up once; recycled rows reuse the holder kept in their
		// tag.
		if (convertView == null) {
			holder = new LocalItemHolder();
			convertView = (View) LayoutInflater.from(context).inflate(R.layout.quyen_video_search_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.viewCountView = (TextView) convertView.findViewById(R.id.tvView);
			holder.durationView = (TextView) convertView.findViewById(R.id.tvDuration);
			holder.publisherView = (TextView) convertView.findViewById(R.id.tvPublisher);
			holder.cacheView = (TextView) convertView.findViewById(R.id.tvCache);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.imageThumb);
			holder.optionButton = (ImageView) convertView.findViewById(R.id.btnOption);
			// The adapter listens for every option button, and the button's tag names the video.
			holder.optionButton.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (LocalItemHolder) convertView.getTag();
		}

		final QuyenVideoYoutube video = videos.get(position);
		// Runs first, so the row shows the main list's data for a video with the same id.
		syncWithMain(video);

		holder.titleView.setText(video.getTitle());
		holder.viewCountView.setText(ListViewUtils.formatViewCount(video.getViewCount()));
		holder.publisherView.setText(video.getAuthor());
		holder.durationView.setText(DurationFormatter.format(video.getDuration()));

		// Set on every bind, because a recycled button would otherwise keep its old video.
		holder.optionButton.setTag(video);

		// Visible only when the download flag is 1 and cache mode was 1 at construction.
		if(video.getDownload() == 1 && showCacheBadge){
			holder.cacheView.setVisibility(View.VISIBLE);
		}else{
			holder.cacheView.setVisibility(View.GONE);
		}
		
		String thumbUrl = String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", video.getVideoId());
		imageLoader.displayImage(thumbUrl, holder.thumbView, true);

		return convertView;
	}

	private void syncWithMain(QuyenVideoYoutube video) {
		// Throws ClassCastException for any context that is not a QuyenMainActivity.
		List<QuyenVideoYoutube> videosInMain = ((QuyenMainActivity) context).videoList;
		if (videosInMain == null || videosInMain.size() <= 0)
			return;

		// No early exit, so with duplicate ids the last matching entry is copied into this
		// adapter's video object.
		for (int i = 0; i < videosInMain.size(); i++) {
			QuyenVideoYoutube vid = videosInMain.get(i);
			if (vid.getVideoId().equals(video.getVideoId())) {
				video.copyFrom(vid);
			}
		}
	}

	public void setVideos(List<QuyenVideoYoutube> collections) {
		this.videos = collections;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		showOptionsDialog((QuyenVideoYoutube) v.getTag());

	}

	private class LocalItemHolder {
		TextView titleView, viewCountView, durationView, publisherView, cacheView;
		ImageView thumbView, optionButton;
	}

	private void showOptionsDialog(final QuyenVideoYoutube video) {
		// Indexes match the switch: 0 remove from playlist, 1 add favourite, 2 delete cache, 3
		// close. Option 2's label follows the cache mode read at this click.
		String[] options = new String[] { "Delete from playlist", "Add to favorites",
				Prefs.getCacheMode(context)==1 ? "Delete cached file" : "Delete on memory", "Long click to change order" };

		dialogBuilder = new AlertDialog.Builder(this.context);
		dialogBuilder.setTitle(video.getTitle());
		dialogBuilder.setCancelable(true);
		dialogBuilder.setIcon(R.drawable.ic_launcher);

		dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case 0:
					// Removes the video from the store for the constructor's playlist. This
					// adapter's list is left to whoever handles the broadcast.
					playlistStore.removeFromPlaylist(video, playlist);
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;

				case 1:
					playlistStore.addToFavorites(video);
					context.sendBroadcast(new Intent("com.search.forplayer.action.BOOK_MARK"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;
				case 2:
					// Deletes the cache folder file named by the video id plus .mp4, then sets the
					// stored cache flag to 0.
					FileUtils.deleteFile(AppConstants.CACHE_FOLDER + video.getVideoId() + ".mp4");
					playlistStore.updateCacheState(video, 0);
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// Only closes the dialog; reordering itself is done by long click.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					break;
				}
			}
		});

		// Closes the earlier dialog before the field is replaced.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Example: orders 5, 7, 9, moving row 0 to 1. Row 1 gets 5 and the moved video gets 7, so
	 * after reordering the rows read 5, 7, 9. Every passed row and the moved video are saved
	 * against the playlist argument.
	 */
	public void moveItem(int fromPosition, int toPosition, Playlist2 playlist) {
		if (videos == null || videos.size() <= 0)
			return;
		QuyenVideoYoutube fromVideo = videos.get(fromPosition);
		int tmpOrder = 0;
		// Net effect: each row passed takes its neighbour's order toward fromPosition. Equal
		// positions run neither loop but still save and broadcast.
		if (fromPosition < toPosition) {
			for (int i = fromPosition + 1; i <= toPosition; i++) {
				// change playlist order
				tmpOrder = fromVideo.getPlaylistOrder();
				fromVideo.setPlaylistOrder(videos.get(i).getPlaylistOrder());
				videos.get(i).setPlaylistOrder(tmpOrder);
				
				playlistStore.updatePlaylistOrder(videos.get(i),playlist);
			}

		} else {
			for (int i = fromPosition - 1; i >= toPosition; i--) {
				// change playlist order
				tmpOrder = fromVideo.getPlaylistOrder();
				fromVideo.setPlaylistOrder(videos.get(i).getPlaylistOrder());
				videos.get(i).setPlaylistOrder(tmpOrder);
				
				playlistStore.updatePlaylistOrder(videos.get(i),playlist);
			}

		}

		playlistStore.updatePlaylistOrder(fromVideo,playlist);
		// Sent only after every changed order is saved.
		context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
		videos.remove(fromVideo);
		// toPosition indexes the list after removal, which is one shorter. It must stay within
		// that list's size.
		videos.add(toPosition, fromVideo);

		notifyDataSetChanged();
	}

	public void removeItem(int position, Playlist2 playlist) {
		if (videos == null || videos.size() <= 0)
			return;

		// Only the in-memory list changes. An out-of-range position throws.
		videos.remove(position);
		notifyDataSetChanged();
	}

}
