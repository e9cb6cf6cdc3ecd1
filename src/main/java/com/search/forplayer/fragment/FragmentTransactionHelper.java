/*
 * Wraps the support fragment manager for one container id. addFragment puts a page over whatever
 * the container holds and can record it on the back stack. popBackStack undoes the latest recorded
 * addition.
 */
package com.search.forplayer.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Adds pages into one container through the activity's fragment manager. Pages underneath keep
 * their views, and every tab shares the activity's back stack.
 */
public class FragmentTransactionHelper {
	private final FragmentActivity activity;
	private final int containerId;

	public FragmentTransactionHelper(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	public void addFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.add(containerId, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the add go through even after the activity has saved its
		// state; the transaction is then missing from that saved state.
		transaction.commitAllowingStateLoss();
	}

	public void popBackStack() {
		activity.getSupportFragmentManager().popBackStack();
	}
}
