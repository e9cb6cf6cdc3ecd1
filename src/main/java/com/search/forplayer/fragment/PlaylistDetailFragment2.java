package com.search.forplayer.fragment;

import com.search.forplayer.entity.SearchResult2;

/**
 * An online playlist found by a search, opened in the search tab.
 */
public class PlaylistDetailFragment2 extends PlaylistDetailFragment3 {

	public PlaylistDetailFragment2() {
		// Empty constructor required for fragment subclasses
	}

	public PlaylistDetailFragment2(SearchResult2 item) {
		super(item);
	}
}
