/*
 * Turns a channel search result into the playlist record that PlaylistDetailFragment3 opens,
 * copying the channel's playlist id, title and video count.
 */
package com.search.forplayer.fragment;

import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.entity.SongInfo;

/**
 * A channel found by a search: its uploads playlist, opened in the search tab.
 */
public class PlaylistDetailFragment extends PlaylistDetailFragment3 {

	public PlaylistDetailFragment() {
		// Empty constructor required for fragment subclasses
	}

	public PlaylistDetailFragment(SongInfo channel) {
		super(uploadsOf(channel));
	}

	/**
	 * The channel's uploads playlist, with the channel's title and video count.
	 */
	private static SearchResult2 uploadsOf(SongInfo channel) {
		// Only id, name and count are filled; every other field of the record keeps whatever the
		// no-argument constructor gives it.
		SearchResult2 uploads = new SearchResult2();
		uploads.setId(channel.getPlaylistId());
		uploads.setName(channel.getTitle());
		uploads.setCount(channel.getVideoCount());
		return uploads;
	}
}
