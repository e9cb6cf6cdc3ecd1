package com.search.forplayer.fragments;

import android.view.View;

import com.search.forplayer.R;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;

/**
 * The search tab: hosts SearchFragment and the pages opened over it.
 */
public class SearchRootFragment extends BaseFragment {
	private SearchFragment page;

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_search;
	}

	@Override
	protected void initViews(View parent) {
		if (page == null) {
			page = new SearchFragment();
			new FragmentTransactionHelper(getActivity(), R.id.fragment_root_search).addFragment(page, false);
		}
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean handleBack() {
		return page.onBackPressed();
	}
}
