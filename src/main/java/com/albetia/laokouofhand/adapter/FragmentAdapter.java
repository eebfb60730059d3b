/*
 * ViewPager adapter over a list of fragments owned by the caller; page i is list element i.
 */
package com.albetia.laokouofhand.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 碎片的ViewPager适配器, 每页一个碎片
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	protected List<Fragment> list;

	public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list means no pages, and getItem is only asked for positions below this count.
		return list == null ? 0 : list.size();
	}

}
