/*
 * Binds search results to rows showing video count, title, author, view count, published date and
 * thumbnail. Callers supply data through setItems, which replaces the list, and appendItems, which
 * grows it; both trigger a redraw. Until setItems is called, the view sees no rows, because
 * getCount reports 0 for a null list.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.search.forplayer.R;
import com.search.forplayer.image.ImageLoader;
import com.search.forplayer.entity.SongInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchChannelAdapter extends BaseAdapter {
	private Context context;
	private List<SongInfo> items = null;
	private ImageLoader imageLoader;

	/**
	 * Published text is read as year-month-day and rewritten day first for display. parse(String)
	 * may stop before the end of the text, so anything after the date part is ignored.
	 */
	SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyy");

	public SearchChannelAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = new ImageLoader(context, -1);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Each row view is inflated once and then reused; the holder stored as its tag spares
		// repeated findViewById calls on recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.quyen_playlist_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tvCount);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
			viewHolder.publishedView = (TextView) convertView.findViewById(R.id.tvPublished);
			viewHolder.viewCountView = (TextView) convertView.findViewById(R.id.tvViewCount);
			viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.imageThumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SongInfo item = items.get(position);
		viewHolder.countView.setText((item.getVideoCount() + " videos"));
		viewHolder.titleView.setText(item.getTitle());
		// An empty or null artist falls back to the title, so the second line repeats the title
		// when no artist is known.
		if (TextUtils.isEmpty(item.getArtist())) {
			viewHolder.authorView.setText(item.getTitle());
		}else {
			viewHolder.authorView.setText(item.getArtist());
		}
		viewHolder.viewCountView.setText("Views: "+item.getViewCount());
		try {
			Date date = inputDateFormat.parse(item.getPublishedAt());
			String output = outputDateFormat.format(date);
			viewHolder.publishedView.setText(output);
		} catch (ParseException e) {
			e.printStackTrace();
			viewHolder.publishedView.setText("");
		}
		imageLoader.displayImage(item.getThumbnail(), viewHolder.thumbView, true);
		return convertView;
	}

	public void setItems(List<SongInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the very list given to setItems, so that list must already be set and modifiable,
	 * and its owner sees the change. A null argument is ignored without a redraw.
	 */
	public void appendItems(List<SongInfo> items) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView countView;
		TextView titleView;
		TextView authorView;
		TextView publishedView;
		TextView viewCountView;
		ImageView thumbView;
	}
}
