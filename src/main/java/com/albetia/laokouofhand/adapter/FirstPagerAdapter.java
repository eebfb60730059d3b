/*
 * A pager of full-screen drawables. instantiateItem builds a new ImageView for each page, and
 * destroyItem removes it again, so no page view is reused.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首次启动的引导页, 每页一张全屏图片
 */
public class FirstPagerAdapter extends PagerAdapter {

	private int[] pics;
	private Context context;

	public FirstPagerAdapter(int[] pics, Context context) {
		this.pics = pics;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the picture to the page, so images whose aspect ratio differs from the
		// pager are distorted.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(pics[position]);
		container.addView(imageView);
		return imageView;
	}

}
