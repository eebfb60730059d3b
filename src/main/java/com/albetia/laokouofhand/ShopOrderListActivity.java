/*
 * Shows the shop order list as tabbed pages. Five ShopOrderTypeFragment pages are created, each
 * given an "order_mark" argument of its index as a string, and are bound to a PagerSlidingTabStrip
 * labelled from the order_type string array. The offscreen limit equals the page count, so every
 * page stays alive. When a page is selected, the fragment manager shows its fragment and hides the
 * rest.
 */
package com.albetia.laokouofhand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.albetia.laokouofhand.adapter.CommonPSTAdapter;
import com.albetia.laokouofhand.fragment.ShopOrderTypeFragment;
import com.albetia.laokouofhand.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Shop订单模块主页
 * 
 */
public class ShopOrderListActivity extends BaseActivity{

	private PagerSlidingTabStrip typePST;
	private ViewPager viewePager;
	private CommonPSTAdapter adapter;
	private List<Fragment> list;

	@Override
	protected void initView() {
		
		View view =View.inflate(context, R.layout.activity_shop_order_list, null);
		typePST = getView(view, R.id.pst_shop_order);
		viewePager = getView(view, R.id.vp_shop_order);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		initPST();
		titleBaseTextView.setText(R.string.my_order);
	}

	@Override
	protected void initListeners() {
	}
	/**
	 * 初始化PST
	 */
	private void initPST(){
		String[] typeArray = getResources().getStringArray(R.array.order_type);
		list = new ArrayList<Fragment>();
		// The page count is fixed at five, with order_mark values "0" to "4".
		for(int i=0;i<5;i++){
			ShopOrderTypeFragment orderTypeFragment = new ShopOrderTypeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("order_mark", i+"");
			orderTypeFragment.setArguments(bundle);
			list.add(i, orderTypeFragment);
		}
		adapter = new CommonPSTAdapter(getSupportFragmentManager(), context, list, typeArray);
		// A limit of five keeps every page attached while swiping.
		viewePager.setOffscreenPageLimit(list.size());
		viewePager.setAdapter(adapter);
		// 10dp is converted to pixels; at a density of 2.0 this gives 20px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewePager.setPageMargin(pageMargin);
		typePST.setViewPager(viewePager);
		// 下划线的颜色
		typePST.setUnderlineColorResource(R.color.main_base_top);
		// 底部指示器高度
		typePST.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		// 底部下划线的高度
		typePST.setUnderlineHeight(0);
		// 字体大小
		typePST.setTextSize(DensityUtils.dip2px(context, 14));
		// 指示器颜色
		typePST.setIndicatorColorResource(R.color.main_base_top);
		//字体颜色
		typePST.setTextColorResource(R.color.gray_text);
		//选中tab的字体颜色
		typePST.setSelectedTextColorResource(R.color.main_base_top);
		// 平均分布
		typePST.setShouldExpand(true);
		//监听
		typePST.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//滑动的时候去控制显示隐藏
				for (int i = 0; i < list.size(); i++) {
					Fragment fragment = list.get(i);
					// Each fragment gets its own transaction, committed separately.
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					if (position == i) {
						transaction.show(fragment);
					} else {
						transaction.hide(fragment);
					}
					transaction.commit();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

}
