/*
 * Puts the favourite page into this tab's root view once and passes Back to the page's handleBack;
 * a false result means the page closed something itself. page is set only when initViews has run.
 */
package com.search.forplayer.fragments;

import com.search.forplayer.R;
import com.search.forplayer.fragment.PageHostFragment;

/**
 * The favourites tab: hosts FavoriteFragment and the pages opened over it.
 */
public class FavoriteRootFragment extends PageHostFragment<FavoriteFragment> {

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_favorite;
	}

	@Override
	protected FavoriteFragment createPage() {
		return new FavoriteFragment();
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean handleBack() {
		return page.handleBack();
	}
}
