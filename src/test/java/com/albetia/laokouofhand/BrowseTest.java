/*
 * Drives the app's browsing screens under Robolectric on a tall screen, so that long pages lay out
 * without scrolling. Each test starts an activity through Screens, waits until given text is on
 * screen, acts as a user would with the tap, drag, bottom, choose, back and swipe helpers, and
 * then checks the texts shown and the intents started. find is the base of most checks: a
 * depth-first search of the visible view tree for a TextView with exactly the given text. tap
 * climbs from that view to whatever handles the touch. comment builds server-side data through the
 * data managers rather than through the screens.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.laokouofhand.adapter.MainGoodAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.RecommentListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-9 and 52: start, home, categories, search, filters, goods detail, comments and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BrowseTest {

	/**
	 * JUnit runs this after every test, whether it passed or failed, so the screens a test started
	 * are handed to Screens.close before the next test begins.
	 */
	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void firstLaunchShowsGuideThenLaterLaunchesTheSplash() {
		// This is the first launch, so the guide pager shows and the start button stays hidden
		// until the last guide page.
		LoadingActivity loading = Screens.start(LoadingActivity.class, new Intent());
		ViewPager guide = loading.findViewById(R.id.vp_load);
		View start = loading.findViewById(R.id.bn_loading_start);
		assertTrue(guide.isShown());
		// 第一页没有“开始”按钮
		assertFalse(start.isShown());
		// Jumps straight to the last guide page, since the start button is hidden on the first
		// one; the short idle lets the page change settle before the click.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		Screens.idleFor(100);
		start.performClick();
		Screens.next(loading, MainActivity.class);

		// The second launch in the same test expects no guide. It shows the splash image and must
		// then start the next screen on its own, with no click.
		LoadingActivity again = Screens.start(LoadingActivity.class, new Intent());
		assertFalse(again.findViewById(R.id.vp_load).isShown());
		assertTrue(again.findViewById(R.id.img_first).isShown());
		// peekNextStartedActivity leaves the intent in place, so Screens.next can still read it
		// afterwards.
		Screens.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Screens.next(again, MainActivity.class);
	}

	@Test
	public void homeShowsAdsAndTheFiveSectionsWithTheirGoods() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		View root = main.getWindow().getDecorView();
		// This goods name appears only once the home data has loaded, so later taps act on filled
		// views.
		Screens.waitFor(() -> find(root, "浓香型白酒 52度") != null);
		ViewPager ads = main.findViewById(R.id.viewpager);
		// 类型 0 的广告点了没反应
		ad(ads, 3).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		ad(ads, 0).performClick();
		// Ad 0 opens a goods detail with id 103, while ads 1 and 2 each start a screen carrying a
		// url extra.
		assertEquals("103", Screens.next(main, GoodDetailActivity.class).getIntent().getStringExtra("id"));
		ad(ads, 1).performClick();
		assertEquals("http://api.mall-backend.example/ad/2.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		ad(ads, 2).performClick();
		assertEquals("http://api.mall-backend.example/ad/3.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// 下拉刷新：松手后显示“正在刷新”，数据回来后收起
		View list = find(root, main.getString(R.string.newest_discount));
		// Pull-to-refresh belongs to the list, so the walk climbs from the section header text to
		// the enclosing ListView.
		while (!(list instanceof ListView)) {
			list = (View) list.getParent();
		}
		// A 600-pixel pull down from near the top of the list. On release the header switches to
		// the refreshing text.
		drag(list, 10, 610);
		TextView header = list.findViewById(R.id.refreshing_header_htv_title);
		assertEquals(main.getString(R.string.refresh_ing), header.getText().toString());
		// The refresh is done once the header is back to its pull text and the last-refresh line
		// is gone.
		Screens.waitFor(() -> main.getString(R.string.pull_refresh).equals(header.getText().toString())
				&& !Screens.text(root).contains(main.getString(R.string.last_refresh)));
		// 五个分类：点标题或左右滑，各有各的商品
		String[][] sections = { { "今日特惠", "天然矿泉水 整箱" }, { "海外直购", "进口小麦啤酒" } };
		for (String[] section : sections) {
			tap(root, section[0]);
			ViewPager pages = main.findViewById(R.id.vp_main);
			// 翻页动画：每帧由绘制推进，这里代替绘制
			for (int frame = 0; frame < 40; frame++) {
				pages.computeScroll();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
			Screens.waitFor(() -> find(root, section[1]) != null);
		}
		// Going 3, then 4, then back to 3 checks that the clearance section still shows its goods
		// after the pager leaves it. A tap there opens goods 111.
		swipe(main, 3);
		Screens.waitFor(() -> find(root, "清仓 黑啤酒 整箱") != null);
		swipe(main, 4);
		Screens.waitFor(() -> find(root, "秒杀预告 酱香型白酒") != null);
		swipe(main, 3);
		tap(root, "清仓 黑啤酒 整箱");
		assertEquals("111", Screens.next(main, GoodDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void menuCategoryOpensItsGoods() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		View root = main.getWindow().getDecorView();
		// The top-left button opens the sliding category menu.
		main.findViewById(R.id.tv_base_top_back).performClick();
		Screens.waitFor(() -> find(root, "葡萄酒") != null);
		// 菜单开着时按返回只是关上菜单
		back(main);
		assertNull(find(root, "葡萄酒"));
		assertFalse(main.isFinishing());
		main.findViewById(R.id.tv_base_top_back).performClick();
		// A tap on a menu category opens the goods list, with the category name in its first
		// filter.
		tap(root, "葡萄酒");
		GoodListActivity goods = Screens.next(main, GoodListActivity.class);
		View list = goods.getWindow().getDecorView();
		Screens.waitFor(() -> find(list, "干白葡萄酒") != null);
		assertTrue(find(list, "清仓 桃红葡萄酒") != null);
		assertEquals("葡萄酒", text(goods, R.id.tv_top_one));
	}

	@Test
	public void categoriesTabOpensAChildCategory() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		View root = main.getWindow().getDecorView();
		// 没登录点购物车：标签不变，打开登录
		main.findViewById(R.id.rb_main_car).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_first)).isChecked());
		main.findViewById(R.id.rb_main_good).performClick();
		Screens.waitFor(() -> find(root, "浓香型") != null);
		assertEquals("白酒", text(main, R.id.tv_base_top_title));
		// Tapping a parent category retitles the page and loads its child categories, which may
		// arrive later.
		tap(root, "葡萄酒");
		assertEquals("葡萄酒", text(main, R.id.tv_base_top_title));
		Screens.waitFor(() -> find(root, "红葡萄酒") != null);
		tap(root, "红葡萄酒");
		GoodListActivity goods = Screens.next(main, GoodListActivity.class);
		View list = goods.getWindow().getDecorView();
		Screens.waitFor(() -> find(list, "干红葡萄酒") != null);
		assertTrue(find(list, "清仓 桃红葡萄酒") != null);
		// The child category narrows the list: white wine from the same parent is left out.
		assertNull(find(list, "干白葡萄酒"));
		assertEquals("红葡萄酒", text(goods, R.id.tv_top_one));
	}

	@Test
	public void searchByKeyword() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.ll_top_search).performClick();
		GoodListActivity search = Screens.next(main, GoodListActivity.class);
		View root = search.getWindow().getDecorView();
		Screens.waitFor(() -> find(root, "鲜榨橙汁") != null);
		// 13 件：满 10 条时滑到底加载第 2 页，第 2 页不满 10 条，再滑也不再加载
		ListView list = search.findViewById(R.id.srlv_base);
		bottom(list, root, "清仓 芒果汁 整箱");
		drag(list, list.getHeight() - 10, 10);
		Screens.idleFor(500);
		assertEquals(14, list.getCount()); // 13 件与下拉刷新的头部
		// 空关键词：照样加载全部；第 2 页回来前又停在底部一次，第 2 页只加载一次
		search.findViewById(R.id.iv_city_search).performClick();
		Screens.workersDone();
		assertEquals(12, list.getCount()); // 10 件与头部、底部
		Screens.stopTwiceAtTheBottom(list);
		assertEquals(14, list.getCount());
		((EditText) search.findViewById(R.id.et_city_search)).setText("啤酒");
		search.findViewById(R.id.iv_city_search).performClick();
		Screens.waitFor(() -> find(root, "进口小麦啤酒") != null && find(root, "鲜榨橙汁") == null);
		assertTrue(find(root, "纯生啤酒 听装") != null && find(root, "清仓 黑啤酒 整箱") != null);
		tap(root, "进口小麦啤酒");
		assertEquals("106", Screens.next(search, GoodDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void filterByPriceSortAndCategory() {
		// Opens the white spirit list through the sliding menu, as a user would.
		GoodListActivity goods = menuCategory("白酒");
		View root = goods.getWindow().getDecorView();
		Screens.waitFor(() -> find(root, "酱香型白酒 53度") != null);
		// 选“全部”价格：不限价格
		choose(goods, R.id.tv_top_two, "全部");
		Screens.waitFor(() -> find(root, "酱香型白酒 53度") != null);
		assertEquals(goods.getString(R.string.price), text(goods, R.id.tv_top_two));
		choose(goods, R.id.tv_top_two, "50-100元");
		Screens.waitFor(() -> find(root, "酱香型白酒 53度") == null);
		choose(goods, R.id.tv_top_three, "价格从低到高");
		// The order is checked by comparing where the two names sit in the screen's whole text.
		Screens.waitFor(() -> Screens.text(root).indexOf("秒杀 浓香型白酒 42度") < Screens.text(root).indexOf("浓香型白酒 52度"));
		// Both choices are made in the same category popup, which choose reuses while it is still
		// open. A category change also resets the price label.
		choose(goods, R.id.tv_top_one, "啤酒");
		choose(goods, R.id.tv_top_one, "国产啤酒");
		Screens.waitFor(() -> find(root, "纯生啤酒 听装") != null);
		String shown = Screens.text(root);
		assertTrue(shown.indexOf("纯生啤酒 听装") < shown.indexOf("清仓 黑啤酒 整箱"));
		assertEquals("国产啤酒", text(goods, R.id.tv_top_one));
		assertEquals(goods.getString(R.string.price), text(goods, R.id.tv_top_two));
	}

	@Test
	public void moreGoodsList() {
		// With class_id 0 and mark 1 the screen shows the recommended goods under the groom title.
		Intent intent = new Intent().putExtra("class_id", "0").putExtra("mark", "1");
		GoodMoreActivity more = Screens.start(GoodMoreActivity.class, intent);
		View root = more.getWindow().getDecorView();
		Screens.waitFor(() -> find(root, "鲜榨橙汁") != null);
		assertEquals(more.getString(R.string.groom), text(more, R.id.tv_base_top_title));
		// 点到下拉刷新的头部：没反应
		ListView list = more.findViewById(R.id.srlv_base);
		// Position 0 is the pull-to-refresh header, so clicking it must start nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(more).getNextStartedActivity());
		tap(root, "干红葡萄酒");
		assertEquals("103", Screens.next(more, GoodDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void goodsDetail() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		View home = main.getWindow().getDecorView();
		// The flash-sale goods are in section 4 of the home pager.
		swipe(main, 4);
		Screens.waitFor(() -> find(home, "秒杀 浓香型白酒 42度") != null);
		tap(home, "秒杀 浓香型白酒 42度");
		GoodDetailActivity detail = Screens.next(main, GoodDetailActivity.class);
		View root = detail.getWindow().getDecorView();
		Screens.waitFor(() -> find(root, "秒杀 浓香型白酒 42度") != null);
		// 没登录点收藏：打开登录
		detail.findViewById(R.id.tv_detail_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("￥59.00", text(detail, R.id.tv_detail_vip));
		assertEquals("￥128.00", text(detail, R.id.tv_detail_market));
		assertEquals("4.6", text(detail, R.id.tv_detail_count));
		assertEquals("8", text(detail, R.id.tv_detail_stock));
		assertEquals("300", text(detail, R.id.tv_detail_sales_volume));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.scv_view_posi)).getChildCount());
		// This goods item has no specs, so the spec row stays hidden. On sale, its countdown shows
		// the end-time text.
		assertFalse(detail.findViewById(R.id.tv_detail_size).isShown());
		Screens.waitFor(() -> text(detail, R.id.tv_detail_time).startsWith(detail.getString(R.string.end_time)));
		// The detail button opens a web page that loads the goods' own page url.
		detail.findViewById(R.id.tv_detail_detail).performClick();
		MessageDetailActivity page = Screens.next(detail, MessageDetailActivity.class);
		WebView web = page.findViewById(R.id.wv_system_message);
		assertEquals("http://api.mall-backend.example/goods/109.html", shadowOf(web).getLastLoadedUrl());
		// 有规格的商品：列出要选的规格
		swipe(main, 0);
		Screens.waitFor(() -> find(home, "干红葡萄酒") != null);
		tap(home, "干红葡萄酒");
		GoodDetailActivity wine = Screens.next(main, GoodDetailActivity.class);
		Screens.waitFor(() -> wine.findViewById(R.id.tv_detail_size).isShown());
		// The spec row joins the spec names with commas after the choose prompt.
		assertEquals(wine.getString(R.string.choose) + "款式,容量", text(wine, R.id.tv_detail_size));
	}

	@Test
	public void commentsList() {
		// 还没开卖的商品没有评价
		GoodDetailActivity early = Screens.start(GoodDetailActivity.class, new Intent().putExtra("id", "110"));
		early.findViewById(R.id.tv_detail_pj).performClick();
		CommentListActivity none = Screens.next(early, CommentListActivity.class);
		Screens.waitFor(() -> find(none.getWindow().getDecorView(), none.getString(R.string.no_data)) != null);
		// nanoTime makes the text unique, so a comment left by an earlier run cannot satisfy the
		// search for it.
		String content = "好喝 " + System.nanoTime();
		comment("104", content);
		// Ten newer comments fill page 1, since the newest shows first. That pushes the first
		// comment to page 2.
		for (int i = 1; i <= 10; i++) {
			comment("104", "回购第 " + i + " 次");
		}
		GoodDetailActivity detail = Screens.start(GoodDetailActivity.class, new Intent().putExtra("id", "104"));
		detail.findViewById(R.id.tv_detail_pj).performClick();
		CommentListActivity comments = Screens.next(detail, CommentListActivity.class);
		View root = comments.getWindow().getDecorView();
		Screens.waitFor(() -> find(root, "回购第 10 次") != null);
		// 最早的一条在第 2 页
		bottom(comments.findViewById(R.id.srlv_base), root, content);
		assertEquals(comments.getString(R.string.sppj), text(comments, R.id.tv_base_top_title));
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		// 按一次只提示
		back(main);
		assertEquals(main.getString(R.string.eixt_soft), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sortAndPriceRangesOrderAndBoundTheGoods() {
		GoodListActivity goods = Screens.start(GoodListActivity.class, new Intent().putExtra("class_id", "0"));
		String[][] sorts = { { "销量优先", "纯生啤酒 听装" }, { "价格从低到高", "鲜榨橙汁" }, { "价格从高到低", "酱香型白酒 53度" },
				{ "新品优先", "清仓 芒果汁 整箱" }, { "默认排序", "浓香型白酒 52度" } };
		// Each sort must put its own goods in the first row. The sorts are chained, so each one
		// starts from the previous result.
		for (String[] sort : sorts) {
			choose(goods, R.id.tv_top_three, sort[0]);
			Screens.waitFor(() -> sort[1].equals(firstRow(goods)));
		}
		// “300元以上”没有上限，“0-50元”两头都算
		choose(goods, R.id.tv_top_two, "300元以上");
		Screens.waitFor(() -> ((ListView) goods.findViewById(R.id.srlv_base)).getCount() == 2);
		assertEquals("酱香型白酒 53度", firstRow(goods));
		choose(goods, R.id.tv_top_three, "价格从低到高");
		choose(goods, R.id.tv_top_two, "0-50元");
		Screens.waitFor(() -> "鲜榨橙汁".equals(firstRow(goods)));
		assertEquals(6, ((ListView) goods.findViewById(R.id.srlv_base)).getCount());
	}

	@Test
	public void soldOutOverlayOnlyInClearanceAndFlashSale() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		View root = main.getWindow().getDecorView();
		Screens.waitFor(() -> find(root, "清仓 芒果汁 整箱") != null);
		assertFalse(soldOut(find(root, "清仓 芒果汁 整箱")));
		swipe(main, 3);
		Screens.waitFor(() -> find(root, "清仓 黑啤酒 整箱") != null && find(root, "清仓 芒果汁 整箱") != null);
		assertTrue(soldOut(find(root, "清仓 芒果汁 整箱")));
		assertFalse(soldOut(find(root, "清仓 黑啤酒 整箱")));
	}

	/** A row recycled from videos to plain goods drops the video marks. */
	@Test
	public void videoMarkOnlyOnVideos() {
		// The last argument, false, leaves the values as given, so the plain types 2 and 1 reach
		// the adapter without decoding.
		String item = "{\"goods_image\":\"\",\"type\":\"%s\"}";
		List<RecommentListModel> goods = ModelUtils.getModelList("code", "result", RecommentListModel.class, "{\"code\":\"100\",\"result\":["
				+ String.format(item, 2) + "," + String.format(item, 2) + "," + String.format(item, 1) + "," + String.format(item, 1) + "]}", false);
		MainGoodAdapter adapter = new MainGoodAdapter(RuntimeEnvironment.getApplication(), goods, "0");
		// The data are two type-2 goods followed by two type-1 goods. Row 0 shows the right-side
		// video mark, and when the same view is reused for row 1 both video marks must be hidden.
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_point_right_video).getVisibility());
		adapter.getView(1, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.iv_point_video).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_point_right_video).getVisibility());
	}

	/** A sale countdown that reaches zero counts on with one timer, which stops with the screen. */
	@Test
	public void saleCountdownKeepsOneTimerUntilTheScreenCloses() {
		GoodDetailActivity early = Screens.start(GoodDetailActivity.class, new Intent().putExtra("id", "110"));
		Screens.waitFor(() -> text(early, R.id.tv_detail_time).startsWith(early.getString(R.string.start_time)));
		// Setting the field to 1 makes the countdown reach zero, after which the screen must
		// restart it with a value above 1000.
		ReflectionHelpers.setField(early, "time", 1L); // 倒计时到零：重新计时
		Screens.waitFor(() -> (long) ReflectionHelpers.getField(early, "time") > 1000);
		long before = ReflectionHelpers.getField(early, "time");
		Screens.idleFor(3000);
		// Over 3000 ms the value may fall by at most 4. A second timer running beside the first
		// would take it down faster.
		assertTrue(before - (long) ReflectionHelpers.getField(early, "time") <= 4);
		Screens.close();
		// After the screen closes, the value must stay still, showing the timer stopped with it.
		long left = ReflectionHelpers.getField(early, "time");
		Screens.idleFor(1500);
		assertEquals(left, (long) ReflectionHelpers.getField(early, "time"));
	}

	/** Whether the sold-out mark covers the photo of the goods cell that shows this name. */
	private static boolean soldOut(View name) {
		// The name's parent is the goods cell. A cell holds either the left or the right sold-out
		// mark, so the left id is tried first.
		View cell = (View) name.getParent();
		View mark = cell.findViewById(R.id.iv_sold_out_left);
		return (mark != null ? mark : cell.findViewById(R.id.iv_sold_out_right)).isShown();
	}

	/** The name on the first goods row of the list. */
	private static String firstRow(Activity activity) {
		ListView list = activity.findViewById(R.id.srlv_base);
		// Adapter position 1 is the first goods row, because position 0 is the header. Subtracting
		// the first visible position turns that into a child index. The row is null when it is
		// scrolled away.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_good_title)).getText().toString();
	}

	/** A comment on the goods by a fresh user, made as the order screens make it: order, pay, ship, receive, comment. */
	private static void comment(String goodsId, String content) {
		// A fresh user for each comment gives every comment its own order to complete.
		String phone = Screens.newUser();
		String user = result(UserDataManager.login("0", "0", "test_user", Screens.PASSWORD, phone), "user_id");
		UserDataManager.addDeliveryAddress("1", "410100", "410000", "410105", "金水路1号", phone, "张三", user);
		String address = result(ShopDataManager.getDefaultAddress(user), "address_id");
		String cart = result(UserDataManager.addShopCar(user, goodsId, "1", "0", "0"), "shop_cart_id");
		// The order is for the one cart entry, sent to the user's default address.
		String order = ShopDataManager.addOrder("", "", "", "0", "0", "2030-01-01  10:00", user, "0", address, "", cart);
		UserDataManager.orderPay(result(order, "order_id"));
		// Shipping goes through the admin page with the order number. State 4 is then the receive
		// step, after which the comment is added.
		Screens.open("http://admin.shop.example/admin/order?do=ship&order_no=" + result(order, "order_no"));
		ShopDataManager.updateOrderState("", "4", result(order, "order_id"));
		ShopDataManager.addGoodsComment(new ArrayList<String>(), user, goodsId, content, "4", result(order, "order_id"));
	}

	private static String result(String json, String key) {
		return JsonParse.getResult(json, "result", key, 1);
	}

	/** The goods list that a category of the sliding menu opens. */
	private static GoodListActivity menuCategory(String name) {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.tv_base_top_back).performClick();
		Screens.waitFor(() -> find(main.getWindow().getDecorView(), name) != null);
		tap(main.getWindow().getDecorView(), name);
		return Screens.next(main, GoodListActivity.class);
	}

	/** Opens a filter of the goods list's top bar and taps an entry of its popup. */
	private static void choose(Activity activity, int filter, String entry) {
		// A popup that is still showing is reused, so a second choice in the same list does not
		// click the filter again.
		PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
		if (shown == null || !shown.isShowing()) {
			activity.findViewById(filter).performClick();
			shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
		}
		View popup = shown.getContentView();
		Screens.waitFor(() -> find(popup, entry) != null);
		tap(popup, entry);
		// A short idle lets the popup's choice reach the list before the caller checks it.
		Screens.idleFor(50);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void back(Activity activity) {
		// Down and up together make one full press, so handlers that react to either event see it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.idleFor(50);
	}

	/** Swipes the home sections to this one. */
	private static void swipe(MainActivity main, int section) {
		((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(section, false);
		Screens.idleFor(300);
	}

	/** A finger's drag over a list, from one height to another. */
	static void drag(View list, float from, float to) {
		// All events share one down time, with ten moves 20 ms apart. From 10 to 610, for example,
		// each move goes 60 pixels, and the release comes at t+220.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** Drags the list up until the text shows (a later page loads), and checks its "more" footer is gone. */
	private static void bottom(ListView list, View root, String text) {
		// At most ten drags, each moving the finger from near the bottom to near the top, which
		// scrolls the list down toward later pages.
		for (int i = 0; i < 10 && find(root, text) == null; i++) {
			drag(list, list.getHeight() - 10, 10);
			Screens.idleFor(300);
		}
		assertNotNull(find(root, text));
		// Once the last page is in, the list's "loading" footer text must be gone.
		assertNull(find(root, list.getContext().getString(R.string.loadding)));
	}

	/** The page of the ad pager at this position (pages lie side by side, one pager width apart). */
	private static View ad(ViewPager pager, int position) {
		// Pager children are not kept in position order. The page for a position lies at that
		// position times the pager width; for example, page 2 starts two widths to the right.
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
		// Hidden views and views clipped fully off screen are skipped, so a name on a page not in
		// view or a row scrolled away does not count as found.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		// Children are searched in order, depth first, and the first match wins.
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
			// The failure message lists all the text on the screen, to show what was there
			// instead.
			throw new AssertionError("no \"" + text + "\" on\n" + Screens.text(root));
		}
		// The climb stops at the top view, whose parent is no longer a View.
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			// The nearest ancestor with a click listener takes the tap before any list row above
			// it is considered.
			if (c.hasOnClickListeners()) {
				c.performClick();
				return;
			}
			// A view sitting directly in an AdapterView is a row. Its position comes from the list
			// itself, so header rows are counted the same way the screen counts them.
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
