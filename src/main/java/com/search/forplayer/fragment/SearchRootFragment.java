/*
 * Hosts the search page as the tab's first page and forwards Back to its handleBackPress. page
 * exists only after initViews, so Back needs the tab's views to have been created.
 */
package com.search.forplayer.fragment;

import com.search.forplayer.R;

/**
 * The search tab: hosts SearchFragment and the pages opened over it.
 */
public class SearchRootFragment extends PageHostFragment<SearchFragment> {

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_search;
	}

	@Override
	protected SearchFragment createPage() {
		return new SearchFragment();
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean handleBack() {
		return page.handleBackPress();
	}
}
