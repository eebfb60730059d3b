/*
 * A FragmentAdapter that adds page titles from a fixed array. titles[i] labels list item i, so the
 * array must be at least as long as the fragment list or getPageTitle throws.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的碎片适配器(PagerSlidingTabStrip 读取标题), 标题为固定数组
 */
public class CommonPSTAdapter extends FragmentAdapter {

	private String[] titles;

	public CommonPSTAdapter(FragmentManager fm, Context context,
			List<Fragment> list, String[] titles) {
		super(fm, list);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
