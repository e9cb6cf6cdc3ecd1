/*
 * Displays suggestion strings, one per row in a single TextView, and refreshes when setSuggestions
 * replaces the list. getItem returns the string itself, so a click handler can read the chosen
 * suggestion from the parent.
 */
package com.search.forplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.search.forplayer.R;

import java.util.List;

public class SuggestionAdapter extends BaseAdapter {
	private Context context;
	private List<String> suggestions = null;

	public SuggestionAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are not reached before suggestions
		// are set.
		return suggestions == null ? 0 : suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return getSuggestions().get(position);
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
					R.layout.quyen_suggestion_item, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every call, so a recycled row always shows the string at its new position.
		viewHolder.textView.setText(getSuggestions().get(position));

		return convertView;
	}

	public List<String> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(List<String> suggestions) {
		this.suggestions = suggestions;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView textView;
	}
}
