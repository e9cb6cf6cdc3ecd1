/*
 * Implements getView once for its subclasses. A new row is inflated from getLayoutId using
 * getContext and gets a Holder from createHolder; the Holder looks up its views once and is stored
 * as the row's tag. Recycled rows reuse that tag.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseHolderAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					getLayoutId(), null);
			holder = createHolder();
			holder.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Runs for both new and recycled rows, so bind must set every value it shows.
		holder.bind(position);

		return convertView;
	}

	protected abstract Context getContext();

	protected abstract int getLayoutId();

	protected abstract Holder createHolder();

	protected interface Holder {
		void initViews(View view);

		void bind(int position);
	}
}
