/*
 * Fills rows of a playlist list through BaseHolderAdapter: it supplies the context, the layout and
 * a ViewHolder whose bind shows each Playlist2's name and size. setPlaylists replaces the backing
 * list and refreshes the view.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.search.forplayer.R;
import com.search.forplayer.entity.Playlist2;

import java.util.List;

public class LocalPlaylistAdapter extends BaseHolderAdapter {
	private Context context;
	private List<Playlist2> playlists = null;

	public LocalPlaylistAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return getPlaylists() == null ? 0 : getPlaylists().size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check, so it must only be called after setPlaylists
		// has supplied a list.
		return getPlaylists().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_playlist_local_item;
	}

	@Override
	protected Context getContext() {
		return context;
	}

	@Override
	protected Holder createHolder() {
		return new ViewHolder();
	}

	public List<Playlist2> getPlaylists() {
		return playlists;
	}

	public void setPlaylists(List<Playlist2> playlists) {
		this.playlists = playlists;
		notifyDataSetChanged();
	}

	/**
	 * A non-static inner class, so bind reads whatever list the adapter holds at bind time.
	 */
	class ViewHolder implements Holder {
		TextView titleView;
		TextView countView;

		@Override
		public void initViews(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			countView = (TextView) convertView.findViewById(R.id.playlist_count);
		}

		@Override
		public void bind(int position) {
			Playlist2 item = getPlaylists().get(position);
			titleView.setText(item.getName());
			// Concatenating an empty string makes setText receive text; an int argument would be
			// taken as a resource id.
			countView.setText(item.getSize() + "");
		}
	}
}
