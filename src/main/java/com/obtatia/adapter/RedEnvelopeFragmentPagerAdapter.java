package com.obtatia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pages through the given fragments in order (red envelope records, then prize records).
 */
public class RedEnvelopeFragmentPagerAdapter extends MyPagerAdapterNew {

	public RedEnvelopeFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
