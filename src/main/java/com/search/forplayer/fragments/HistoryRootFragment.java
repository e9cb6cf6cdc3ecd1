/*
 * Puts the history page into this tab's root view once and passes Back to the page's handleBack; a
 * false result means the page closed something itself. page is set only when initViews has run.
 */
package com.search.forplayer.fragments;

import com.search.forplayer.R;
import com.search.forplayer.fragment.PageHostFragment;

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
		return page.handleBack();
	}
}
