/*
 * Creates the first page once, in initViews, and adds it into the tab's own root view without a
 * back-stack entry, so Back never removes it. The null check stops a second copy being added if
 * initViews runs again.
 */
package com.search.forplayer.fragment;

import android.view.View;

/**
 * A tab whose layout is the container of its first page and of the pages opened over it.
 */
public abstract class PageHostFragment<T extends BaseFragment> extends BaseFragment {
	protected T page;

	protected abstract T createPage();

	@Override
	protected void initViews(View parent) {
		if (page == null) {
			page = createPage();
			new FragmentTransactionHelper(getActivity(), parent.getId()).addFragment(page, false);
		}
	}
}
