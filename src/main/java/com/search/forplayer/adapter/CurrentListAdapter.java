/*
 * Shows a numbered list of video titles, coloring the selected row blue and every other row white.
 * setItems replaces the list and setSelectedPosition moves the highlight; both refresh the
 * attached list view.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.search.forplayer.R;
import com.search.forplayer.entity.QuyenVideoYoutube;

import java.util.List;

public class CurrentListAdapter extends BaseAdapter {
	private Context context;
	private List<QuyenVideoYoutube> items = null;
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;

	public CurrentListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested before setItems supplies one.
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so a click handler must use the position with getItems
		// to reach the video.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.quyen_current_list_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tvTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		QuyenVideoYoutube item = items.get(position);
		// Numbering is one-based: position 0 shows "1." followed by four spaces and the title.
		viewHolder.titleView.setText((position + 1) + ".    " + item.getTitle());
		// Color is set in both branches because a recycled row would otherwise keep the previous
		// row's color.
		if (selectedPosition == position) {
			viewHolder.titleView.setTextColor(context.getResources().getColor(
					R.color.blue));
		} else {
			viewHolder.titleView.setTextColor(context.getResources().getColor(
					R.color.white));
		}

		return convertView;
	}

	public List<QuyenVideoYoutube> getItems() {
		return items;
	}

	public void setItems(List<QuyenVideoYoutube> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView titleView;
	}
}
