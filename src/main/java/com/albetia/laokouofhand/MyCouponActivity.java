/*
 * Shows a coupon screen with three tabs, each a CouponFragment page in a NoScrollViewPager, with
 * titles drawn by a PagerSlidingTabStrip. initView inflates the layout and finds the strip and
 * pager, and initValues then builds the titles, fragments and adapter. list holds the tab titles
 * and numList the matching counts, both indexed 0 to 2 in tab order. Fragments call refresh with
 * their type and item count to rewrite one tab title, after which the adapter and strip are both
 * notified.
 */
package com.albetia.laokouofhand;

import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import com.albetia.laokouofhand.adapter.SlidingAdapter;
import com.albetia.laokouofhand.fragment.CouponFragment;
import com.albetia.laokouofhand.view.NoScrollViewPager;
import com.albetia.laokouofhand.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券页面
 *
 */
public class MyCouponActivity extends BaseActivity {

	private PagerSlidingTabStrip typeView;
	private NoScrollViewPager viewPager;
	private List<Fragment> fragments;// 存放viewpager的集合
	private SlidingAdapter typeAdapter;
	private List<String> list;
	private List<Integer> numList;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_coupon, null);
		typeView = getView(view, R.id.psts_message);
		viewPager = getView(view, R.id.nsvp_message);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		viewPager.setNoScroll(true);
		titleBaseTextView.setText(R.string.my_coupon);
		// Must run after initView, because addDataToView uses typeView and viewPager, which are
		// found there.
		addDataToView();
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * 创建包含三个CouponFragment碎片的集合，通过viewPager适配器加载
	 */
	private void addDataToView() {
		// list and numList must start with three entries in tab order, because refresh replaces
		// entries 0, 1 and 2 with set and would throw on shorter lists.
		list = new ArrayList<String>();
		numList = new ArrayList<Integer>();
		numList.add(0);
		numList.add(0);
		numList.add(0);
		list.add(getString(R.string.can_use));
		list.add(getString(R.string.used));
		list.add(getString(R.string.pass_use));
		fragments = new ArrayList<Fragment>();
		// Each fragment gets the type string that refresh matches, so the fragment at tab index i
		// reports as type i+1.
		CouponFragment canUseFragment = new CouponFragment(MyCouponActivity.this,"1");
		CouponFragment usedFragment = new CouponFragment(MyCouponActivity.this, "2");
		CouponFragment passUseFragment = new CouponFragment(MyCouponActivity.this, "3");
		fragments.add(canUseFragment);
		fragments.add(usedFragment);
		fragments.add(passUseFragment);
		typeAdapter = new SlidingAdapter(getSupportFragmentManager(), context,
				fragments, list);
		// The offscreen limit equals the tab count, 3, so all pages stay alive when the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(typeAdapter);
		float dp = 10;
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
		// 10 dp converted for the current display density; for example, at density 3.0 the margin
		// is 30 px.
		viewPager.setPageMargin(pixel);
		typeView.setViewPager(viewPager);
		typeView.setUnderlineColorResource(R.color.main_base_top);
		typeView.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		// With the underline height at 0, the 2 dp indicator is the only line drawn under the
		// tabs.
		typeView.setUnderlineHeight(0);
		typeView.setTextSize(DensityUtils.dip2px(context, 14));
		typeView.setIndicatorColorResource(R.color.main_base_top);
		typeView.setTextColorResource(R.color.gray_text);
		typeView.setSelectedTextColorResource(R.color.main_base_top);
		typeView.setShouldExpand(true);
	}

	/**
	 * 根据类型刷新数据
	 * @param type
	 * @param size
	 */
	public void refresh(String type,String size){
		 // type must not be null. "1" updates tab 0, "2" updates tab 1, and any other value falls
		 // through to tab 2. size must parse as an int, or parseInt throws before anything
		 // changes. For example, type "2" with size "5" sets numList[1] to 5 and titles tab 1 as
		 // the used string followed by "(5)".
		 if(type.equals("1")){
			String title="";
			 title=getString(R.string.can_use)+"("+size+")";
			 numList.set(0, Integer.parseInt(size));
			 list.set(0,title);
		 }else if(type.equals("2")){
			 String title="";
			 title=getString(R.string.used)+"("+size+")";
			 numList.set(1, Integer.parseInt(size));
			 list.set(1,title);
		 }else{
			 String title="";
			 title=getString(R.string.pass_use)+"("+size+")";
			 numList.set(2, Integer.parseInt(size));
			 list.set(2,title);
		 }
		 // Both the adapter and the strip are notified so that the changed title is picked up and
		 // redrawn in the tab row.
		 typeAdapter.notifyDataSetChanged();
		 typeView.notifyDataSetChanged();
	 }
}
