/*
 * Fragment pager over the list it was given: page i is the fragment at index i, and the page count
 * follows the list's current size.
 */
package com.obtatia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages through the given fragments in order (one HomeItemFragment per ad).
 */
public class MyPagerAdapterNew extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public MyPagerAdapterNew(FragmentManager fm, ArrayList<Fragment> fragments) {
		// FragmentPagerAdapter keeps created fragments in the manager, so getItem is asked for a
		// page only when the manager has none for it.
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
