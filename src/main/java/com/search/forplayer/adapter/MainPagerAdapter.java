/*
 * Supplies a view pager with a caller-given list of fragments, one page per list entry, plus a
 * fixed title for each page index. FragmentStatePagerAdapter handles creating and saving page
 * state through the FragmentManager.
 */
package com.search.forplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.search.forplayer.R;
import com.search.forplayer.fragment.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	
	private final String[] titles = { "Search", "Favorite", "History", "Player" };
	private final Integer[] tabIcons =
		{ 
			R.drawable.ic_tab_search, 
			  R.drawable.ic_tab_favorite,
			  R.drawable.ic_tab_history,
			  R.drawable.ic_tab_now_playing
		};
	
	private List<BaseFragment> fragments=null;

	public MainPagerAdapter(FragmentManager fm,List<BaseFragment> fragments) {
		super(fm);
		this.fragments= fragments;
	}

	@Override
	public Fragment getItem(final int position) {
		
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		
		return fragments!=null? fragments.size():0;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		
		// Only positions 0 to 3 have a title, so a list longer than four fragments would make this
		// index out of range.
		return titles[position];
	}
	
}
