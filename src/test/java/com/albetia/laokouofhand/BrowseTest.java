package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.zhangshanglaokou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4 and 52: the start, the home tab, the sliding menu, the categories tab and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BrowseTest {

	@Test
	public void firstLaunchShowsGuideThenLaterLaunchesTheSplash() {
		LoadingActivity loading = Screens.start(LoadingActivity.class, new Intent());
		ViewPager guide = loading.findViewById(R.id.vp_load);
		View start = loading.findViewById(R.id.bn_loading_start);
		assertTrue(guide.isShown());
		// 第一页没有“开始”按钮
		assertFalse(start.isShown());
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		Screens.idleFor(100);
		start.performClick();
		Screens.next(loading, MainActivity.class);

		LoadingActivity again = Screens.start(LoadingActivity.class, new Intent());
		assertFalse(again.findViewById(R.id.vp_load).isShown());
		assertTrue(again.findViewById(R.id.img_first).isShown());
		Screens.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Screens.next(again, MainActivity.class);
	}

	@Test
	public void homeShowsAdsAndTheFiveSectionsWithTheirGoods() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		View root = main.getWindow().getDecorView();
		Screens.waitFor(() -> find(root, "浓香型白酒 52度") != null);
		ViewPager ads = main.findViewById(R.id.viewpager);
		// 类型 0 的广告点了没反应
		ad(ads, 3).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		ad(ads, 0).performClick();
		assertEquals("103", Screens.next(main, GoodDetailActivity.class).getIntent().getStringExtra("id"));
		ad(ads, 1).performClick();
		assertEquals("http://api.mall-backend.example/ad/2.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// 五个分类标题，各自的商品
		String[][] sections = { { "新品特惠", "鲜榨橙汁" }, { "今日特惠", "天然矿泉水 整箱" }, { "海外直购", "进口小麦啤酒" },
				{ "清仓尾货", "清仓 黑啤酒 整箱" }, { "限时秒杀", "秒杀预告 酱香型白酒" } };
		for (String[] section : sections) {
			tap(root, section[0]);
			Screens.waitFor(() -> find(root, section[1]) != null);
		}
		tap(root, "清仓 黑啤酒 整箱");
		assertEquals("111", Screens.next(main, GoodDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void backClosesTheMenuThenTwicePressedExits() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.tv_base_top_back).performClick();
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertEquals(main.getString(R.string.eixt_soft), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.idleFor(50);
	}

	/** The page of the ad pager at this position (pages lie side by side, one pager width apart). */
	private static View ad(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		Screens.idleFor(50);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no ad page " + position);
	}

	static TextView find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text as a user does: on its clickable view, or on its row of a list. */
	static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on\n" + Screens.text(root));
		}
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.hasOnClickListeners()) {
				c.performClick();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("\"" + text + "\" can't be tapped");
	}
}
