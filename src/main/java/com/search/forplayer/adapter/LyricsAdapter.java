/*
 * Renders lyric search results as rows that show the song name, the singer with the album, a
 * snippet and a thumbnail loaded through ImageLoader. The list lives in its own field, not in
 * ArrayAdapter's storage, so getCount, getItem and getView all read that field, and setLyrics
 * swaps it and refreshes. The row at selectedPosition shows its three texts in red.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.search.forplayer.R;
import com.search.forplayer.image.ImageLoader;
import com.search.forplayer.entity.QuyenLyric;

import java.util.List;

public class LyricsAdapter extends ArrayAdapter<QuyenLyric> {
	private Context context;
	private List<QuyenLyric> lyrics = null;
	/**
	 * -1 matches no row index, so while the field holds it every row is white.
	 */
	private int selectedPosition = -1;
	/**
	 * Image loader for the thumbnails
	 */
	ImageLoader imageLoader;

	public LyricsAdapter(Context context, List<QuyenLyric> lyrics) {
		// Passing only the layout id leaves ArrayAdapter's internal list empty; the overridden
		// methods read lyrics instead.
		super(context, R.layout.quyen_item_listview_lyrics);
		this.context = context;
		setLyrics(lyrics);
		imageLoader = new ImageLoader(context,0);
	}
	
	@Override
	public int getCount() {
		return lyrics == null ? 0 : lyrics.size();
	}

	@Override
	public QuyenLyric getItem(int position) {
		return lyrics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder viewHolder;
		if (convertView == null) {
			//setup the list view items here
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.quyen_item_listview_lyrics, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_song_name);
			viewHolder.singerView = (TextView) convertView.findViewById(R.id.tv_singer);
			viewHolder.snippetView = (TextView) convertView.findViewById(R.id.tv_snippet);
			viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_lyrics);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		QuyenLyric item = getLyrics().get(position);
		viewHolder.titleView.setText(item.getSongName());
		// Produces text such as "Singer on Album"; a null singer or album shows as "null" through
		// string concatenation.
		viewHolder.singerView.setText(item.getSinger()+" on "+item.getAlbum());
		// TextUtils.isEmpty treats both null and "" as missing, so either one shows the
		// placeholder text.
		if(TextUtils.isEmpty(item.getSnippet())){
			viewHolder.snippetView.setText("No lyric for Song");
		}else{
			viewHolder.snippetView.setText(item.getSnippet());
		}	
		// Both branches set all three colors because a recycled row keeps the colors of the row it
		// last showed.
		if (selectedPosition == position) {
			viewHolder.titleView.setTextColor(context.getResources().getColor(
					R.color.red));
			viewHolder.singerView.setTextColor(context.getResources().getColor(
					R.color.red));
			viewHolder.snippetView.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			viewHolder.titleView.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.singerView.setTextColor(context.getResources().getColor(
					R.color.white));
			viewHolder.snippetView.setTextColor(context.getResources().getColor(
					R.color.white));
		}
		
		// begin fetch thumbnail
		ImageView thumbView = viewHolder.thumbView;
		// Called on every bind, including recycled rows, so the loader gets the current row's
		// ImageView with that row's URL.
		imageLoader.displayImage(item.getThumbnailUrl(), thumbView, true);
		return convertView;
	}

	public List<QuyenLyric> getLyrics(){
		return lyrics;	
	}
	
	public void setLyrics(List<QuyenLyric> lyrics) {
		this.lyrics = lyrics;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView titleView;
		public TextView singerView;
		public TextView snippetView;
		public ImageView thumbView;
	}
}
