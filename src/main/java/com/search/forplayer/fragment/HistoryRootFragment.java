package com.search.forplayer.fragment;

import android.view.View;

import com.search.forplayer.R;

/**
 * The history tab: hosts FavoriteFragment2 and the pages opened over it.
 */
public class HistoryRootFragment extends BaseFragment {
	private FavoriteFragment2 page;

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_history;
	}

	@Override
	protected void initViews(View parent) {
		if (page == null) {
			page = new FavoriteFragment2();
			new FragmentTransactionHelper(getActivity(), R.id.fragment_root_history).addFragment(page, false);
		}
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean canGoBack() {
		return page.onBackPressed();
	}
}
