/*
 * Feeds a ListView with search-result videos and handles each row's option menu. setVideos or
 * appendVideos supply the list, and getView binds each row through a cached ViewHolder after first
 * refreshing the video from the hosting activity's list. The option button opens a dialog whose
 * choices send broadcasts or update the favorites store. The context is also used as that
 * activity, so it must be a QuyenMainActivityNoStream. The last dialog created is kept in a field
 * so that a new one replaces any dialog still showing.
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

public class SearchVideoAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<QuyenVideoYoutube> videos = null;
	private FavoriteRepository videoStore;
	private ImageLoader imageLoader;
	/**
	 * Read once in the constructor, so a later change to the cache mode only affects adapters
	 * built afterwards, while the dialog label re-reads the setting every time.
	 */
	private boolean showCached = true;
	private AlertDialog.Builder optionsDialogBuilder;
	/**
	 * Most recent options dialog; showOptionsDialog dismisses it before showing another, and the
	 * Cancel choice dismisses it.
	 */
	private AlertDialog optionsDialog;

	public SearchVideoAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context, -1);
		videoStore = new FavoriteRepository(context);
		showCached = Prefs.getCacheMode(context) == 1;
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only a fresh row is inflated and wired; a recycled convertView already carries its
			// ViewHolder as its tag, and this adapter is the click listener for every option
			// button.
			convertView = LayoutInflater.from(context).inflate(R.layout.quyen_video_search_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.viewCountView = (TextView) convertView.findViewById(R.id.tvView);
			holder.durationView = (TextView) convertView.findViewById(R.id.tvDuration);
			holder.publisherView = (TextView) convertView.findViewById(R.id.tvPublisher);
			holder.cacheView = (TextView) convertView.findViewById(R.id.tvCache);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.imageThumb);
			holder.optionButton = (ImageView) convertView.findViewById(R.id.btnOption);
			holder.optionButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QuyenVideoYoutube video = videos.get(position);
		// Runs before binding so the row shows the state held in the activity's list rather than
		// older fields of this list's object.
		syncWithActivityList(video);

		holder.titleView.setText(video.getTitle());
		holder.viewCountView.setText(ListViewUtils.formatViewCount(video.getViewCount()));
		holder.publisherView.setText(video.getAuthor());
		holder.durationView.setText(DurationFormatter.format(video.getDuration()));
		// The tag is rewritten on every bind, so onClick gets the video now shown in the row even
		// after the view is recycled for another position.
		holder.optionButton.setTag(video);

		// The marker shows only when the download state is exactly 1 and the cache mode was 1 at
		// construction.
		if (video.getDownload() == 1 && showCached) {
			holder.cacheView.setVisibility(View.VISIBLE);
		}else {
			holder.cacheView.setVisibility(View.GONE);
		}

		// The thumbnail URL is the video id put into a fixed path; id "abc" gives the segment
		// /vi/abc/hqdefault.jpg.
		imageLoader.displayImage(String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", video.getVideoId()),
				holder.thumbView, true);
		return convertView;
	}

	// Copies the state of the matching video from the activity's list into this item
	private void syncWithActivityList(QuyenVideoYoutube video) {
		// The cast throws ClassCastException if the adapter was built with any other Context.
		QuyenMainActivityNoStream activity = (QuyenMainActivityNoStream) context;
		List<QuyenVideoYoutube> videoList = activity.videoList;
		if (videoList == null || videoList.size() <= 0) return;
		// There is no break, so if two entries share the id the later one is copied last and wins;
		// a null or empty activity list leaves the video unchanged.
		for(int i = 0; i < videoList.size(); i++) {
			QuyenVideoYoutube item = videoList.get(i);
			if(item.getVideoId().equals(video.getVideoId())) {
				video.copyFrom(item);
			}
		}
	}

	public void setVideos(List<QuyenVideoYoutube> videos) {
		// The list is kept by reference, so appendVideos later adds to the caller's list as well.
		this.videos = videos;
		notifyDataSetChanged();
	}

	public void appendVideos(List<QuyenVideoYoutube> videos) {
		if (videos != null) {
			// setVideos must have supplied a non-null list first; a null argument is ignored and
			// no refresh happens.
			this.videos.addAll(videos);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		public TextView titleView;
		public TextView viewCountView;
		public TextView durationView;
		public TextView publisherView;
		public TextView cacheView;
		public ImageView thumbView;
		public ImageView optionButton;
	}

	@Override
	public void onClick(View v) {
		QuyenVideoYoutube tag = (QuyenVideoYoutube) v.getTag();
		showOptionsDialog(tag);
	}

	private void showOptionsDialog(final QuyenVideoYoutube video) {
		// The dialog passes the index into this array to the switch below: 0 playlist, 1
		// favorites, 2 delete cache, 3 ringtone, 4 cancel, so reordering entries means renumbering
		// the cases.
		String[] arr = {
				"Add to playlist", "Add to favorites", 
				Prefs.getCacheMode(context) == 1 ? "Delete cached file" : "Delete on memory",
				"Download Ringtone", "Cancel"
		};

		optionsDialogBuilder = new AlertDialog.Builder(context);
		optionsDialogBuilder.setTitle(video.getTitle());
		optionsDialogBuilder.setCancelable(true);
		optionsDialogBuilder.setIcon(R.drawable.ic_launcher);
		optionsDialogBuilder.setItems(arr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					Intent intent = new Intent("com.search.forplayer.action.ADD_TO_PLAYLIST_SEARCH");
					// The whole video travels as the "video" extra to whatever receives this
					// action.
					intent.putExtra("video", video);
					context.sendBroadcast(intent);
					break;

				case 1:
					videoStore.addToFavorites(video);
					// After saving, two broadcasts tell listeners that the bookmark and local
					// playlist views changed.
					context.sendBroadcast(new Intent("com.search.forplayer.action.BOOK_MARK"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;

				case 2:
					// Cached file path is the cache dir, the video id and ".mp4". For example, id
					// "abc" gives CACHE_FOLDER + "abc.mp4".
					FileUtils.deleteFile(String.valueOf(AppConstants.CACHE_FOLDER) + video.getVideoId() + ".mp4");
					// The stored cache state is reset to 0 after the file is removed, and then
					// listeners are told to refresh.
					videoStore.updateCacheState(video, 0);
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
					break;

				case 3:
					ListViewUtils.openLink(context, "http://app.toneshub.com/?cid=YOUR_CID&artist=Artist+Name&song=Song+Title");
					break;

				case 4:
					if(optionsDialog != null && optionsDialog.isShowing()) {
						optionsDialog.dismiss();
					}
					break;

				default:
					break;
				}
			}
		});

		// Dismissing the previous dialog before the field is replaced keeps just one options
		// dialog on screen.
		if(optionsDialog != null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
		optionsDialog = optionsDialogBuilder.create();
		optionsDialog.show();
	}
}
