/*
 * Hosts the history page as the tab's first page and forwards Back to it; a false result means the
 * page closed something itself. page is set only in initViews.
 */
package com.search.forplayer.fragment;

import com.search.forplayer.R;

/**
 * The history tab: hosts HistoryFragment and the pages opened over it.
 */
public class HistoryRootFragment extends PageHostFragment<HistoryFragment> {

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_history;
	}

	@Override
	protected HistoryFragment createPage() {
		return new HistoryFragment();
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean handleBack() {
		return page.onBackPressed();
	}
}
