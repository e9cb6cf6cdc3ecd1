package com.search.forplayer.fragment;

import com.search.forplayer.R;

/**
 * The history tab: hosts FavoriteFragment2 and the pages opened over it.
 */
public class HistoryRootFragment extends PageHostFragment<FavoriteFragment2> {

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_history;
	}

	@Override
	protected FavoriteFragment2 createPage() {
		return new FavoriteFragment2();
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean canGoBack() {
		return page.onBackPressed();
	}
}
