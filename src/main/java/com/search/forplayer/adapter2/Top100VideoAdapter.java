/*
 * Feeds a ListView with top-chart videos, using the same row layout and binding steps as the
 * search list. setVideos hands over the list, and getView reuses a ViewHolder per row and first
 * refreshes each video from the hosting activity's list. The row's option button opens a
 * four-choice dialog that broadcasts an add-to-playlist intent, saves a favorite or deletes the
 * cached file. The context is also cast to QuyenMainActivityNoStream, so the adapter only works
 * inside that activity.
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

public class Top100VideoAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<QuyenVideoYoutube> videos = null;
	private FavoriteRepository videoStore;
	private ImageLoader imageLoader;
	/**
	 * Fixed when the adapter is created; the delete label in the dialog instead checks the cache
	 * mode again each time it opens.
	 */
	private boolean showCached = true;
	private AlertDialog.Builder optionsDialogBuilder;
	/**
	 * The last dialog shown; it is dismissed before a replacement is created and when Cancel is
	 * picked.
	 */
	private AlertDialog optionsDialog;

	public Top100VideoAdapter(Context context) {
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
			// A new row is inflated and its views looked up once, then stored as the view's tag so
			// recycled rows skip the lookups.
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
		// Must run before the fields are read so that the row reflects the activity's copy of this
		// video.
		syncWithActivityList(video);

		holder.titleView.setText(video.getTitle());
		holder.viewCountView.setText(ListViewUtils.formatViewCount(video.getViewCount()));
		holder.publisherView.setText(video.getAuthor());
		holder.durationView.setText(DurationFormatter.format(video.getDuration()));
		// Binding the current video to the button on each call keeps the click target correct for
		// recycled rows.
		holder.optionButton.setTag(video);

		// Visible only for download state 1 with cache mode 1 at construction. Both branches are
		// needed so recycled rows don't keep a stale marker.
		if (video.getDownload() == 1 && showCached) {
			holder.cacheView.setVisibility(View.VISIBLE);
		}else {
			holder.cacheView.setVisibility(View.GONE);
		}

		// For video id "xyz" the thumbnail path becomes /vi/xyz/hqdefault.jpg.
		imageLoader.displayImage(String.format("http://i1.ytimg.com/vi/%s/hqdefault.jpg", video.getVideoId()),
				holder.thumbView, true);
		return convertView;
	}

	// Copies the state of the matching video from the activity's list into this item
	private void syncWithActivityList(QuyenVideoYoutube video) {
		// Any Context other than QuyenMainActivityNoStream makes this cast fail with
		// ClassCastException.
		QuyenMainActivityNoStream activity = (QuyenMainActivityNoStream) context;
		List<QuyenVideoYoutube> videoList = activity.videoList;
		if (videoList == null || videoList.size() <= 0) return;
		// Every match is copied with no early exit, so the last entry with the same id decides the
		// final state.
		for(int i = 0; i < videoList.size(); i++) {
			QuyenVideoYoutube item = videoList.get(i);
			if(item.getVideoId().equals(video.getVideoId())) {
				video.copyFrom(item);
			}
		}
	}

	public void setVideos(List<QuyenVideoYoutube> videos) {
		// The caller's list is stored as is, and notifyDataSetChanged makes the ListView call
		// getView again.
		this.videos = videos;
		notifyDataSetChanged();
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
		// The tag holds the video bound in getView for this row.
		QuyenVideoYoutube tag = (QuyenVideoYoutube) v.getTag();
		showOptionsDialog(tag);
	}

	private void showOptionsDialog(final QuyenVideoYoutube video) {
		// Four items, so the switch handles indexes 0 to 3, with Cancel at 3; adding an item
		// shifts the cases.
		String[] arr = {
				"Add to playlist", "Add to favorites", 
				Prefs.getCacheMode(context) == 1 ? "Delete cached file" : "Delete on memory",
				"Cancel"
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
					// This action differs from the search adapter's, so receivers can tell which
					// list the request came from.
					Intent intent = new Intent("com.search.forplayer.action.ADD_TO_PLAYLIST_TOP100");
					intent.putExtra("video", video);
					context.sendBroadcast(intent);
					break;

				case 1:
					// The favorite is stored first, and then the bookmark and local playlist
					// receivers are told to reload.
					videoStore.addToFavorites(video);
					context.sendBroadcast(new Intent("com.search.forplayer.action.BOOK_MARK"));
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					break;

				case 2:
					// The cached file is the cache folder plus the video id plus ".mp4"; its
					// stored state is set to 0 afterwards.
					FileUtils.deleteFile(String.valueOf(AppConstants.CACHE_FOLDER) + video.getVideoId() + ".mp4");
					videoStore.updateCacheState(video, 0);
					context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
					Toast.makeText(context, "This video is deleted cache", Toast.LENGTH_SHORT).show();
					break;

				case 3:
					if(optionsDialog != null && optionsDialog.isShowing()) {
						optionsDialog.dismiss();
					}
					break;

				default:
					break;
				}
			}
		});

		// Closing any dialog still showing before building the next prevents two stacked options
		// dialogs.
		if(optionsDialog != null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
		optionsDialog = optionsDialogBuilder.create();
		optionsDialog.show();
	}
}
