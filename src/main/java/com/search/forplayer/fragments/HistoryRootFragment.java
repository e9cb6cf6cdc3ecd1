package com.search.forplayer.fragments;

import android.view.View;

import com.search.forplayer.R;
import com.search.forplayer.fragment.BaseFragment;
import com.search.forplayer.fragment.FragmentTransactionHelper;

/**
 * The history tab: hosts HistoryFragment and the pages opened over it.
 */
public class HistoryRootFragment extends BaseFragment {
	private HistoryFragment page;

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_history;
	}

	@Override
	protected void initViews(View parent) {
		if (page == null) {
			page = new HistoryFragment();
			new FragmentTransactionHelper(getActivity(), R.id.fragment_root_history).addFragment(page, false);
		}
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean handleBack() {
		return page.handleBack();
	}
}
