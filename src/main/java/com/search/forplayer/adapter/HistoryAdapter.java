/*
 * Backs a watch-history list. For each row, getView refreshes the video from the main activity's
 * video list, then fills a recycled row with it. The row's option button opens a dialog whose
 * choices send the video toward a playlist, add it to favourites, remove history, or delete its
 * cached file, then broadcast the change. setVideos keeps the caller's list object, so removeItem
 * and moveItem change that list. moveItem saves new history orders to the store before it reorders
 * the rows. The context must be a QuyenMainActivity, since every bound row casts it.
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
 * Rows for watch history. Each row's option button opens an actions dialog, and reordering
 * rewrites each entry's stored history order.
 */
public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<QuyenVideoYoutube> videos = null;
	private com.search.forplayer.image.ImageLoader imageLoader;
	/**
	 * Shared across clicks: dialog is the options dialog currently open, closed before a new one
	 * is shown or by the last option.
	 */
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	private boolean showCacheBadge = true;
	private com.search.forplayer.favorite.FavoriteRepository playlistStore;

	public HistoryAdapter(Context context) {
		super();
		this.context = context;
		this.imageLoader = new com.search.forplayer.image.ImageLoader(this.context, -1);
		playlistStore = new com.search.forplayer.favorite.FavoriteRepository(context);
		int cacheSetting = Prefs.getCacheMode(context);
		// True only for cache mode 1. It is read once, so a later preference change does not reach
		// the badge until a new adapter is built.
		showCacheBadge = cacheSetting == 1 ? true : false;
	}

	@Override
	public int getCount() {
		// Zero rows until setVideos supplies a list; getItem and getView assume one is present.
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
		HistoryItemHolder holder;
		// Only a new row is inflated and has its views looked up. A recycled row takes the holder
		// kept in its tag.
		if (convertView == null) {
			holder = new HistoryItemHolder();
			convertView = (View) LayoutInflater.from(context).inflate(R.layout.quyen_video_search_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.viewCountView = (TextView) convertView.findViewById(R.id.tvView);
			holder.durationView = (TextView) convertView.findViewById(R.id.tvDuration);
			holder.publisherView = (TextView) convertView.findViewById(R.id.tvPublisher);
			holder.cacheView = (TextView) convertView.findViewById(R.id.tvCache);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.imageThumb);
			holder.optionButton = (ImageView) convertView.findViewById(R.id.btnOption);
			// One listener, the adapter, serves every option button. The video comes from the
			// button's tag.
			holder.optionButton.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (HistoryItemHolder) convertView.getTag();
		}

		final QuyenVideoYoutube video = videos.get(position);
		// Done before any field is read, so the row shows the main list's data for a video with
		// the same id.
		syncWithMain(video);

		holder.titleView.setText(video.getTitle());
		holder.viewCountView.setText(ListViewUtils.formatViewCount(video.getViewCount()));
		holder.publisherView.setText(video.getAuthor());
		holder.durationView.setText(DurationFormatter.format(video.getDuration()));

		// Rebound each time so a recycled button does not keep the previous row's video.
		holder.optionButton.setTag(video);

		// Shown only with download flag 1 and cache mode 1 at construction; otherwise GONE, which
		// frees the badge's space.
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
		// The cast fails with ClassCastException for any context that is not a QuyenMainActivity.
		List<QuyenVideoYoutube> videosInMain = ((QuyenMainActivity) context).videoList;
		if (videosInMain == null || videosInMain.size() <= 0)
			return;

		// Every match is copied in turn, so with duplicate ids the last one wins. The target is
		// this adapter's own video object.
		for(int i=0;i<videosInMain.size();i++){
			QuyenVideoYoutube vid = videosInMain.get(i);
			if(vid.getVideoId().equals(video.getVideoId())){
				video.copyFrom(vid);
			}
		}
	}

	public void setVideos(List<QuyenVideoYoutube> collections) {
		// Stores the caller's list itself, so later removals and moves change it too.
		this.videos = collections;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		showOptionsDialog((QuyenVideoYoutube) v.getTag());

	}

	private class HistoryItemHolder {
		TextView titleView, viewCountView, durationView, publisherView, cacheView;
		ImageView thumbView, optionButton;

	}

	private void showOptionsDialog(final QuyenVideoYoutube video) {
		// Indexes match the switch: 0 playlist, 1 add favourite, 2 remove from history, 3 clear
		// history, 4 delete cache, 5 close. Option 4's label depends on the cache mode read at
		// this click; its action does not.
		String[] options = new String[] { "Add to playlist", "Add to favorite", "Delete from history",
				"Delete all history", Prefs.getCacheMode(context)==1 ? "Delete cached file" : "Delete on memory", "Long click to change order" };

		dialogBuilder = new AlertDialog.Builder(this.context);
		dialogBuilder.setTitle(video.getTitle());
		dialogBuilder.setCancelable(true);
		dialogBuilder.setIcon(R.drawable.ic_launcher);

		dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
				case 0:
					// The video goes as the video extra. The store is not changed by this choice.
					Intent intent = new Intent("com.search.forplayer.action.ADD_TO_PLAYLIST_HISTORY");
					intent.putExtra("video", video);
					context.sendBroadcast(intent);
					break;

				case 1:
					// BOOK_MARK and REFRESH_PLAYLIST_LOCAL are sent after the store call, so
					// listeners see the new favourite.
					playlistStore.addToFavorites(video);
					context.sendBroadcast(new Intent("com.search.forplayer.action.BOOK_MARK"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;
					
				case 2:
					// Cases 2 and 3 change the store and broadcast UPDATE_HISTORY, but leave this
					// adapter's list as it is.
					playlistStore.removeFromHistory(video);
					context.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is removed from favorites", Toast.LENGTH_SHORT).show();
					break;

				case 3:
					playlistStore.clearHistory();
					context.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_HISTORY"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "Clear all history", Toast.LENGTH_SHORT).show();
					break;
					
				case 4:
					// Deletes the cache folder file named by the video id plus .mp4, then resets
					// the stored cache flag to 0.
					FileUtils.deleteFile(AppConstants.CACHE_FOLDER + video.getVideoId() + ".mp4");
					playlistStore.updateCacheState(video, 0);
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
					break;
					
				case 5:
					// Only closes the dialog. The label points the user to long click for
					// reordering.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					
					break;
				}
			}
		});

		// The previous dialog is closed before the field is overwritten, so it cannot stay on
		// screen unreachable.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = dialogBuilder.create();
		dialog.show();
	}

	public void removeItem(int position) {
		// Changes only the in-memory list, not the store. An out-of-range position throws.
		if (videos == null || videos.size() <= 0)
			return;

		videos.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Walks the moved entry's history order through every row between the two positions, swapping and
	 * saving each row it passes, then saves the moved entry. Example: orders 1, 2, 3 moving row 0
	 * to 2 leaves rows 1 and 2 with 1 and 2, and the moved entry with 3.
	 */
	public void moveItem(int fromPosition, int toPosition) {
		if(videos == null || videos.size()<=0)
			return;
		QuyenVideoYoutube fromVideo = videos.get(fromPosition);
		int tmpOrder = 0;
		// Net effect of either loop: each row passed takes its neighbour's order toward
		// fromPosition, and the moved entry takes the order the row at toPosition had. Equal
		// positions run neither loop.
		if (fromPosition < toPosition) {
			for (int i = fromPosition + 1; i <= toPosition; i++) {
				//change history order
				tmpOrder = fromVideo.getHistory();
				fromVideo.setHistory(videos.get(i).getHistory());
				videos.get(i).setHistory(tmpOrder);
				
				//update list
				playlistStore.updateHistoryOrder(videos.get(i));
			}

		} else {
			for (int i = fromPosition - 1; i >= toPosition; i--) {
				//change history order
				tmpOrder = fromVideo.getHistory();
				fromVideo.setHistory(videos.get(i).getHistory());
				videos.get(i).setHistory(tmpOrder);
				
				//update list
				playlistStore.updateHistoryOrder(videos.get(i));
			}

		}
		
		//update list
		playlistStore.updateHistoryOrder(fromVideo);	
		// Broadcast only after every changed history order has been saved.
		context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
		videos.remove(fromVideo);
		// toPosition indexes the list after the removal, which is one shorter. With 3 rows, moving
		// row 2 to 0 inserts at the front.
		videos.add(toPosition, fromVideo);
		
		notifyDataSetChanged();
	}

}
