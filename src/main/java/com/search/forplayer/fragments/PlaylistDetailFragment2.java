/*
 * Lets the channel page open an online playlist by building a channel record whose id and
 * playlistId both carry the playlist's id, with the playlist's name as the title and its count.
 */
package com.search.forplayer.fragments;

import com.search.forplayer.entity.SearchResult2;
import com.search.forplayer.entity.SongInfo;

/**
 * An online playlist found by a search: the same page as a channel's, loading the playlist itself.
 */
public class PlaylistDetailFragment2 extends PlaylistDetailFragment {

	public PlaylistDetailFragment2() {
		// Empty constructor required for fragment subclasses
	}

	public PlaylistDetailFragment2(SearchResult2 item) {
		super(asSource(item));
	}

	/**
	 * The channel page loads the playlist whose id is in playlistId.
	 */
	private static SongInfo asSource(SearchResult2 item) {
		// Only these four fields are set; the rest stay as the no-argument constructor leaves
		// them.
		SongInfo source = new SongInfo();
		source.setId(item.getId());
		source.setPlaylistId(item.getId());
		source.setTitle(item.getName());
		source.setVideoCount(item.getCount());
		return source;
	}
}
