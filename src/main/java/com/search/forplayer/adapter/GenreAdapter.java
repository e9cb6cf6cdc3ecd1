/*
 * Lists eleven fixed genre labels, from TOP 100 to World, each shown in a single title view. The
 * adapter supplies its context, layout and holder through the overrides. Each GenreHolder finds
 * the title view once in initViews, then bind sets its text by position.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.search.forplayer.R;

public class GenreAdapter extends BaseHolderAdapter {

	private Context context;
	private String[] genres = new String[] { "TOP 100", "Alternative", "Children's Music", "Classical", "Hip-Hop/Rap",
			"Jazz", "Pop", "R&B/Soul", "Rock", "Soundtrack", "World" };

	public GenreAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return genres.length;
	}

	@Override
	public Object getItem(int position) {
		return genres[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	protected Context getContext() {
		return context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_playlist_local_item;
	}

	@Override
	protected com.search.forplayer.adapter.BaseHolderAdapter.Holder createHolder() {
		return new GenreHolder();
	}

	class GenreHolder implements Holder {
		TextView titleView;

		@Override
		public void initViews(View view) {
			titleView = (TextView) view.findViewById(R.id.tvTitle);
		}

		@Override
		public void bind(int position) {
			// Positions run from 0 to 10; anything else throws ArrayIndexOutOfBoundsException.
			titleView.setText(genres[position]);

		}
	}
}
