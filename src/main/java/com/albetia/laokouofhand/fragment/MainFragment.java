/*
 * Hosts the home screen: a ViewPager of five category pages under a scrolling title bar, with
 * title clicks and page swipes kept in sync both ways. setTypeView builds the title bar from the
 * main_type string array and a list of icons. It then creates a DiscountFragment followed by four
 * MainGoodFragments whose mark arguments are "2" to "5". Every page change also tells the owning
 * MainActivity whether the first page is showing.
 */
package com.albetia.laokouofhand.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.albetia.laokouofhand.MainActivity;
import com.albetia.laokouofhand.adapter.FragmentAdapter;
import com.albetia.laokouofhand.view.ScrollTypeView;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainFragment extends HHBaseDataFragment implements
		ViewPager.OnPageChangeListener {

	/**
	 * Taken from the host activity in initValues; the fragment adapter is built with it to hold
	 * the pages.
	 */
	private FragmentManager fragmentManager;

	private ViewPager viewPager;

	private ScrollTypeView typeView;

	private List<Fragment> fragments;

	private FragmentAdapter adapter;

	/**
	 * Receives a setOpenType call on every page change.
	 */
	private MainActivity activity;

	public MainFragment(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_main, null);
		viewPager = getView(view, R.id.vp_main);
		typeView = getView(view, R.id.stv_main_top);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		fragmentManager = getActivity().getSupportFragmentManager();
		typeView.setPadding(25);
		setTypeView();
	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(this);
		typeView.setOnTitleClickListener(new ScrollTypeView.OnTitleClickListener() {
			@Override
			public void onTitleClicked(int position) {
				// Smooth-scrolls to the clicked title's page; the resulting onPageSelected then
				// moves the title bar.
				viewPager.setCurrentItem(position, true);
			}
		});
	}

	@Override
	protected void onReloadData() {
	}

	/** 添加导航栏 */
	private void setTypeView() {
		typeView.setBackgroundColor(getResources().getColor(R.color.white));
		String[] nameArray = getResources().getStringArray(R.array.main_type);
		List<Integer> imageList = new ArrayList<Integer>();
		imageList.add(R.drawable.new_discount);
		imageList.add(R.drawable.today_discount);
		imageList.add(R.drawable.overseas);
		imageList.add(R.drawable.end);
		imageList.add(R.drawable.seckill);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < nameArray.length; i++) {
			names.add(nameArray[i]);
		}
		// Screens narrower than 720 pass 3 instead of 4 to addChildViews.
		if (ScreenUtils.getScreenWidth(context)<720) {
			typeView.addChildViews(names, 3, imageList);
		}else {
			typeView.addChildViews(names, 4, imageList);
		}
		fragments = new ArrayList<Fragment>();
		//优惠fragment单独处理
		DiscountFragment discountFragment = new DiscountFragment();
		fragments.add(discountFragment);
		//其他几个fragment相似，只用同一个fragment即可
		for (int i = 0; i < 4; i++) {
			MainGoodFragment goodFragment = new MainGoodFragment();
			Bundle bundle = new Bundle();
			// Loop index 0 to 3 gives marks "2" to "5"; the discount page sends "1" in its own
			// request.
			bundle.putString("mark", (i + 2) + "");
			goodFragment.setArguments(bundle);
			fragments.add(goodFragment);
		}
		adapter = new FragmentAdapter(fragmentManager, fragments);
		viewPager.setAdapter(adapter);
		// A limit equal to the title count keeps every page alive, so swiping back does not
		// recreate and reload a page.
		viewPager.setOffscreenPageLimit(names.size());
		//完成第一次操作
		onFirstLoadSuccess();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		typeView.resetTitlePosition(position);
		// Only the discount page at index 0 sets the open type to true; every other page sets it
		// to false.
		if (position == 0) {
			activity.setOpenType(true);
		}else {
			activity.setOpenType(false);
		}
	}

}
