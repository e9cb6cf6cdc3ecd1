/*
 * Gives the tab its layout and nothing more: initViews wires no views, loads nothing and registers
 * nothing.
 */
package com.search.forplayer.fragments;

import android.view.View;

import com.search.forplayer.R;
import com.search.forplayer.fragment.BaseFragment;

/**
 * The now playing tab: an empty page, as the player is the floating panel over the tabs.
 */
public class PlayingRootFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.quyen_fragment_root_playing;
	}

	@Override
	protected void initViews(View parent) {
	}
}
