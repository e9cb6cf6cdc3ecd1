/*
 * Base for fragments that inflate a subclass-chosen layout and pass it to initViews, with any
 * saved bundle handed to restoreState first.
 */
package com.search.forplayer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs before inflation, so restoreState cannot reach this fragment's new views.
			restoreState(savedInstanceState);
		}
		View view = inflater.inflate(getLayoutId(), container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Refreshed on each attach, so a retained instance points at its current host.
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes.
		setRetainInstance(true);
	}

	protected abstract int getLayoutId();

	protected abstract void initViews(View parent);

	protected void restoreState(Bundle savedInstanceState) {

	};
}
