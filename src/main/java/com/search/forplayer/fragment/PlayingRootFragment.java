package com.search.forplayer.fragment;

import android.view.View;

import com.search.forplayer.R;

/**
 * The now playing tab: hosts PlayingFragment and the pages opened over it.
 */
public class PlayingRootFragment extends BaseFragment {
	private PlayingFragment page;

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_playing;
	}

	@Override
	protected void initViews(View parent) {
		if (page == null) {
			page = new PlayingFragment();
			new FragmentTransactionHelper(getActivity(), R.id.fragment_root_playing).addFragment(page, false);
		}
	}

	/**
	 * True when nothing is left to undo in this tab.
	 */
	public boolean canGoBack() {
		return page.onBackPressed();
	}
}
