/*
 * Shows the discount tab: a list of recommended goods under two header views, the first holding an
 * advert pager with dot indicators and a fallback image. getDataList requests page data with mark
 * "1". On a code of 100 it stores the parsed model and sends GET_DATA to hand, whose handleMessage
 * calls setTopImage to fill the pager from that model. When there is more than one advert,
 * showTimer starts a Timer that advances the pager every three seconds, and onDestroy cancels it.
 */
package com.albetia.laokouofhand.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.albetia.laokouofhand.adapter.AdvertAdapter;
import com.albetia.laokouofhand.adapter.MainGoodAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.MainDataModel;
import com.albetia.laokouofhand.model.RecommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 优惠页面
 */
public class DiscountFragment extends BaseListViewFragment<RecommentListModel> {

	/**
	 * Last successfully parsed page result; setTopImage reads its advert list, so it must be
	 * assigned before the GET_DATA message is handled.
	 */
	private MainDataModel model;

	private ViewPager viewPager;

	private SelectCircleView circleView;

	private ImageView imageView;

	/**
	 * Message code that hand maps to setTopImage.
	 */
	private final int GET_DATA = 3;

	/**
	 * Pager size in pixels, set by setViewPagerHeight and reused to size the fallback image.
	 */
	private int height = 0, width = 0;

	private Timer timer;

	/**
	 * Keeps showTimer from scheduling a second timer when adverts are shown again after a later
	 * load.
	 */
	private boolean timerStarted = false;

	@Override
	protected void initValues() {
		super.initValues();
		listView.setDivider(null);
		View view = View.inflate(context, R.layout.include_main_viewpager, null);
		View view2 = View
				.inflate(context, R.layout.include_main_discount, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		circleView = (SelectCircleView) view.findViewById(R.id.scv_view_posi);
		imageView = (ImageView) view.findViewById(R.id.iv_nature_defailt);
		// Headers appear in the order added, so the advert pager sits above the discount header
		// and the goods rows follow both.
		listView.addHeaderView(view);
		listView.addHeaderView(view2);
		setViewPagerHeight();
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with the page, whether the change came from a
				// swipe or from the timer.
				circleView.setSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the scheduled task from posting page changes once the fragment is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** 设置viewpager的大小 */
	private void setViewPagerHeight() {
		width = ScreenUtils.getScreenWidth(context);
		// Half the screen width gives a 2:1 banner, e.g. a width of 1080 gives a height of 540.
		height = width / 2;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		viewPager.setLayoutParams(params);
	}

	@Override
	protected List<RecommentListModel> getDataList(int pageIndex) {
		String json = UserDataManager.getMain(pageIndex + "", "1");
		// Only code 100 is parsed; any other code yields an empty list rather than null.
		code = JsonParse.getResponceCode(json);
		List<RecommentListModel> models;
		if (code == 100) {
			MainDataModel main = ModelUtils.getModel("code", "result",
					MainDataModel.class, json, true);
			model = main;
			// The banner update goes through hand instead of touching views here, so it runs on
			// the thread the handler belongs to.
			Message msg = hand.obtainMessage();
			msg.what = GET_DATA;
			hand.sendMessage(msg);
			models = main.getRecomment_list();
		} else {
			models = new ArrayList<RecommentListModel>();
		}
		return models;
	}

	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog, including one whose what matches no case.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				setTopImage();
				break;
			}
		};
	};

	@Override
	protected SimpleBaseAdapter<RecommentListModel> instanceAdapter(
			List<RecommentListModel> models) {
		return new MainGoodAdapter(context, models, "0");
	}

	private void showTimer() {
		if (!timerStarted) {
			timerStarted = true;
			timer = new Timer();
			// Both delay and period are 3000 ms, so the first swap comes three seconds after the
			// timer starts.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the page change is posted to
					// hand to run on the handler's thread.
					hand.post(new Runnable() {
						@Override
						public void run() {
							int currentItem = viewPager.getCurrentItem();
							// The modulo wraps back to the first page: with 3 dots, item 2 moves
							// to (2+1)%3 = 0. The dot count equals the advert count here because
							// showTimer is only called after that many buttons are added.
							viewPager.setCurrentItem((currentItem + 1)
									% circleView.getChildCount());
						}
					});
				}
			}, 3000, 3000);
		}
	}

	/** 设置广告图 */
	private void setTopImage() {
		if (model.getAdvertlist() != null && model.getAdvertlist().size() > 0) {
			// Old dots are removed first so a repeated load does not append duplicates.
			circleView.removeAllButtons();
			// A single advert gets no dots and no auto-scroll.
			if (model.getAdvertlist().size() > 1) {
				circleView.addRadioButtons(model.getAdvertlist().size());
				for (int i = 0; i < model.getAdvertlist().size(); i++) {
					RadioButton rb = (RadioButton) circleView.getChildAt(i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							15, 15);
					params.rightMargin = 10;
					rb.setLayoutParams(params);
					rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
				}
				showTimer();
			}
			AdvertAdapter adapter = new AdvertAdapter(context,
					model.getAdvertlist());
			viewPager.setAdapter(adapter);
			imageView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
		} else {
			// With no adverts, the fallback image takes the pager's size while the pager and dots
			// are hidden.
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			imageView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			circleView.setVisibility(View.GONE);
		}
	}
}
