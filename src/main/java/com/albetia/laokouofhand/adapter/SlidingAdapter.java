/*
 * Like CommonPSTAdapter, but the titles come from a List the caller keeps. After changing it,
 * notifyDataSetChanged lets a tab strip read getPageTitle again, and the list must stay as long as
 * the fragment list.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的碎片适配器(PagerSlidingTabStrip 读取标题), 标题列表可修改, 修改后调用 notifyDataSetChanged
 */
public class SlidingAdapter extends FragmentAdapter {

	private List<String> titles;

	public SlidingAdapter(FragmentManager fm, Context context,
			List<Fragment> list, List<String> titles) {
		super(fm, list);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
