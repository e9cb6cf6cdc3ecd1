/*
 * Hosts the now-playing page as the tab's first page and forwards Back to it. page is set only
 * once initViews has run, so handleBack needs the tab's views to exist.
 */
package com.search.forplayer.fragment;

import com.search.forplayer.R;

/**
 * The now playing tab: hosts PlayingFragment and the pages opened over it.
 */
public class PlayingRootFragment extends PageHostFragment<PlayingFragment> {

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_playing;
	}

	@Override
	protected PlayingFragment createPage() {
		return new PlayingFragment();
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean handleBack() {
		return page.onBackPressed();
	}
}
