/*
 * Robolectric tests that drive the cart flows through real screens and then check what the server
 * holds: collecting a good, picking a spec and adding to the cart, buy-now, the cart tab's totals,
 * editing a row's count, deleting rows, and stock and sale-window limits. Each test makes a fresh
 * user through Screens, opens activities, clicks views by id, and waits with Screens.waitFor or
 * waitToast for background work. The helpers at the end read the cart list, its totals line and
 * the showing popup. rows and collected query the data managers directly, so assertions compare
 * against server state rather than only the UI.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.GoodDetailModel;
import com.albetia.laokouofhand.model.GoodsModel;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.laokouofhand.utils.GoodDetailDialogUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;
import com.niceapp.lib.tagview.widget.TagListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-15: collect, add to cart, buy now, the cart screens, a row's count, deleting rows. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	@After
	public void close() {
		// Runs after every test, so screens opened by one test are handed to Screens.close before
		// the next starts.
		Screens.close();
	}

	@Test
	public void collectAndUncollectAGood() {
		// The user exists but is not logged in yet, so the first collect click must go to the
		// login screen.
		String phone = Screens.newUser();
		GoodDetailActivity detail = openDetail("102");
		// 未登录：收藏打开登录页
		detail.findViewById(R.id.tv_detail_collect).performClick();
		// assertStarted takes the started intent off the queue, so later checks on this screen
		// only see newer starts.
		assertStarted(detail, LoginActivity.class);
		// Logging in goes through Screens.login, not the login screen, and the same detail screen
		// stays open.
		String uid = Screens.login(phone);
		detail.findViewById(R.id.tv_detail_collect).performClick();
		Screens.waitToast(detail, R.string.collect_suc);
		// collected reads the server's list, so "102" shows the click reached the server and not
		// just the toast.
		assertEquals("102", collected(uid));
		detail.findViewById(R.id.tv_detail_collect).performClick();
		Screens.waitToast(detail, R.string.cancle_collect);
		// An empty result means the second click removed the good again: collect toggles.
		assertEquals("", collected(uid));
	}

	@Test
	public void pickASpecificationAndAddToCart() {
		String uid = Screens.login(Screens.newUser());
		// The cart screen is opened while the cart is empty and kept alive, so the later add can
		// be seen to refresh it.
		ShopCarActivity cart = Screens.start(ShopCarActivity.class, new Intent());
		Screens.waitFor(() -> Screens.text(cart.getWindow().getDecorView()).contains(cart.getString(R.string.no_data)));
		GoodDetailActivity detail = openDetail("105");
		detail.findViewById(R.id.tv_detail_add).performClick();
		// popup() asserts the chooser is showing; with no spec picked, sure must only toast.
		View chooser = popup();
		// 未选规格就确定
		chooser.findViewById(R.id.tv_wsgd_sure).performClick();
		Screens.waitToast(detail, R.string.choose_property);
		tag(chooser, R.id.tlv_size_color, 1).performClick(); // 12听
		// One add on top of the starting count of 1 gives the 2 checked on the detail's cart count
		// and in the server row.
		chooser.findViewById(R.id.tv_wsgd_add).performClick();
		chooser.findViewById(R.id.tv_wsgd_sure).performClick();
		Screens.waitToast(detail, R.string.add_su);
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_car_count)).getText().toString());
		// 购物车页收到 refresh_car_list 后重载
		Screens.waitFor(() -> Screens.text(cart.getWindow().getDecorView()).contains("规格:12听"));
		// rows gives "goods_id buy_num" per row, so "105 2" is a single row with count 2.
		assertEquals("105 2", rows(uid));
	}

	@Test
	public void buyNowOpensTheCartWithThatRowChosen() {
		String uid = Screens.login(Screens.newUser());
		// A row for 107 is already in the cart, so the test can check that buy-now checks only the
		// new row.
		UserDataManager.addShopCar(uid, "107", "2", "", "");
		GoodDetailActivity detail = openDetail("102");
		detail.findViewById(R.id.tv_detail_buy).performClick();
		View chooser = popup();
		// 数量为 1 时再减
		chooser.findViewById(R.id.tv_wsgd_reduce).performClick();
		Screens.waitToast(detail, R.string.buy_count_less);
		chooser.findViewById(R.id.tv_wsgd_sure).performClick();
		// The chooser must be closed before the cart screen is taken from the started intents.
		Screens.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ShopCarActivity cart = Screens.next(detail, ShopCarActivity.class);
		// Two rows: the earlier 107 row and the 102 row that buy-now added.
		waitRows(cart, 2);
		// Only the checked row is totalled: 102 × 1 at 329.00, while the 107 row (2 × 36.00) is
		// left out.
		assertEquals("合计金额：￥329.00 共1件", totals(cart));
		assertFalse(((CheckBox) row(cart, 0).findViewById(R.id.ck_iscl)).isChecked());
		assertTrue(((CheckBox) row(cart, 1).findViewById(R.id.ck_iscl)).isChecked());
		// The earlier 107 row comes first on the server, then 102 with count 1.
		assertEquals("107 2, 102 1", rows(uid));
	}

	@Test
	public void cartTabShowsRowsAndTotalsOfTheChosen() {
		String phone = Screens.newUser();
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		// 未登录：购物车页签打开登录页，页签退回
		main.findViewById(R.id.rb_main_car).performClick();
		assertStarted(main, LoginActivity.class);
		// The refused tab click leaves the first tab checked, not the cart tab.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_first)).isChecked());
		String uid = Screens.login(phone);
		// Rows are added on the server after login but before the tab opens, so the tab's load
		// sees both.
		UserDataManager.addShopCar(uid, "107", "2", "", "");
		UserDataManager.addShopCar(uid, "102", "1", "", "");
		main.findViewById(R.id.rb_main_car).performClick();
		waitRows(main, 2);
		// All rows start checked: 107 × 2 at 36.00 is 72.00, plus 102 × 1 at 329.00, gives 401.00
		// and 3 pieces.
		assertEquals("合计金额：￥401.00 共3件", totals(main));
		// Unchecking the first row (107, 72.00) leaves 329.00 and 1 piece, and also clears the
		// select-all box.
		row(main, 0).findViewById(R.id.ck_iscl).performClick();
		assertEquals("合计金额：￥329.00 共1件", totals(main));
		assertFalse(((CheckBox) main.findViewById(R.id.ck_scl)).isChecked());
		// Select-all checks every row again; a second click unchecks them all, so money and count
		// drop to zero.
		main.findViewById(R.id.ck_scl).performClick();
		assertEquals("合计金额：￥401.00 共3件", totals(main));
		main.findViewById(R.id.ck_scl).performClick();
		assertEquals("合计金额：￥0.00 共0件", totals(main));
		// 购物车还没回来就离开：回来的结果不再显示，也不出错
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("posi", 2)).create().start().stop().destroy();
		Screens.workersDone();
	}

	@Test
	public void editARowsCount() {
		String uid = Screens.login(Screens.newUser());
		UserDataManager.addShopCar(uid, "107", "1", "", "");
		ShopCarActivity cart = Screens.start(ShopCarActivity.class, new Intent());
		waitRows(cart, 1);
		row(cart, 0).findViewById(R.id.tv_iscl_count).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The count starts at 1, so reduce only toasts buy_count_less and leaves it at 1.
		dialog.findViewById(R.id.tv_dialog_reduce).performClick();
		Screens.waitToast(cart, R.string.buy_count_less);
		dialog.findViewById(R.id.tv_dialog_add).performClick();
		dialog.findViewById(R.id.tv_dialog_add).performClick();
		// Two adds raise 1 to 3; sure sends the new count to the server.
		dialog.findViewById(R.id.tv_dialog_choose_sure).performClick();
		Screens.waitToast(cart, R.string.update_success);
		assertEquals("3", ((TextView) row(cart, 0).findViewById(R.id.tv_iscl_count)).getText().toString());
		// 3 × 36.00 = 108.00, so the totals follow the edited count.
		assertEquals("合计金额：￥108.00 共3件", totals(cart));
		assertEquals("107 3", rows(uid));
	}

	@Test
	public void deleteChosenRows() {
		String uid = Screens.login(Screens.newUser());
		UserDataManager.addShopCar(uid, "107", "1", "", "");
		// Two rows: 107 × 1 and 108 × 2.
		UserDataManager.addShopCar(uid, "108", "2", "", "");
		ShopCarActivity cart = Screens.start(ShopCarActivity.class, new Intent());
		waitRows(cart, 2);
		// 全不选后删除
		cart.findViewById(R.id.ck_scl).performClick();
		cart.findViewById(R.id.tv_scl_delete).performClick();
		// The confirm dialog is accepted, but with no row checked the screen only toasts
		// choose_delete_goods.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitToast(cart, R.string.choose_delete_goods);
		// Only the second row (108) is checked, so only it is deleted.
		row(cart, 1).findViewById(R.id.ck_iscl).performClick();
		cart.findViewById(R.id.tv_scl_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitToast(cart, R.string.del_success);
		assertEquals(1, list(cart).getCount());
		// The row left is still unchecked from select-all, so the totals are zero.
		assertEquals("合计金额：￥0.00 共0件", totals(cart));
		assertEquals("107 1", rows(uid));
	}

	@Test
	public void countIsKeptWithinStock() {
		String uid = Screens.login(Screens.newUser());
		// Good 103 has two spec rows, tlv_size_color and tlv_size_size; its stock is held per pair
		// of values.
		GoodDetailActivity detail = openDetail("103");
		detail.findViewById(R.id.tv_detail_size).performClick();
		View chooser = popup();
		tag(chooser, R.id.tlv_size_color, 1).performClick(); // 礼盒装
		tag(chooser, R.id.tlv_size_size, 1).performClick(); // 375ml：礼盒装无货
		Screens.waitToast(detail, R.string.stock_less);
		tag(chooser, R.id.tlv_size_size, 0).performClick(); // 750ml
		// All non-digits are stripped from the stock label, leaving the number the count is capped
		// to.
		String stock = ((TextView) chooser.findViewById(R.id.tv_size_stock)).getText().toString().replaceAll("\\D", "");
		EditText count = chooser.findViewById(R.id.et_wsgd_choose_num);
		// Typing 999 is cut down to the stock straight away and toasts stock_num_less.
		count.setText("999");
		assertEquals(stock, count.getText().toString());
		Screens.waitToast(detail, R.string.stock_num_less);
		// At the cap, add shows exactly one more toast and leaves the count where it is.
		int toasts = ShadowToast.shownToastCount();
		chooser.findViewById(R.id.tv_wsgd_add).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(stock, count.getText().toString());
		// Empty input turns into 1 and a leading zero is dropped, so "02" reads "2".
		count.setText("");
		assertEquals("1", count.getText().toString());
		count.setText("02");
		assertEquals("2", count.getText().toString());
		// 关掉再打开：之前的选择不再算数
		chooser.findViewById(R.id.img_wsgd_dismiss).performClick();
		detail.findViewById(R.id.tv_detail_add).performClick();
		popup().findViewById(R.id.tv_wsgd_sure).performClick();
		// The reopened chooser has no spec picked, so sure toasts choose_property again.
		assertEquals(detail.getString(R.string.choose_property), ShadowToast.getTextOfLatestToast());
		// 购物车里改数量没有本地上限：服务端拒绝
		UserDataManager.addShopCar(uid, "107", "1", "", "");
		ShopCarActivity cart = Screens.start(ShopCarActivity.class, new Intent());
		waitRows(cart, 1);
		row(cart, 0).findViewById(R.id.tv_iscl_count).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_choose_num)).setText("999");
		dialog.findViewById(R.id.tv_dialog_choose_sure).performClick();
		Screens.waitToast(cart, R.string.no_num);
		assertEquals("1", ((TextView) row(cart, 0).findViewById(R.id.tv_iscl_count)).getText().toString());
		// The row and the server both keep count 1.
		assertEquals("107 1", rows(uid));
	}

	@Test
	public void addingOutsideTheSaleWindowIsRefused() {
		String uid = Screens.login(Screens.newUser());
		GoodDetailActivity coming = openDetail("110"); // 秒杀未开始
		coming.findViewById(R.id.tv_detail_add).performClick();
		popup().findViewById(R.id.tv_wsgd_sure).performClick();
		Screens.waitToast(coming, R.string.activity_no_start);
		GoodDetailActivity ended = openDetail("112"); // 清仓已结束
		ended.findViewById(R.id.tv_detail_add).performClick();
		popup().findViewById(R.id.tv_wsgd_sure).performClick();
		Screens.waitToast(ended, R.string.activity_is_end);
		// The ended sale also replaces the detail's time label with good_end.
		assertEquals(ended.getString(R.string.good_end), ((TextView) ended.findViewById(R.id.tv_detail_time)).getText().toString());
		// Neither refused add reached the server cart.
		assertEquals("", rows(uid));
	}

	/** Where a sold-out pair unchecks the value chosen in the other row, that value is no longer sent. */
	@Test
	public void aSoldOutPairIsNotSent() {
		GoodDetailActivity detail = openDetail("103");
		// The model is read straight from the data manager and two pairs are zeroed, so the dialog
		// works on edited stock rather than what the screen loaded.
		GoodDetailModel goods = ModelUtils.getModel("code", "result", GoodDetailModel.class, UserDataManager.getGoodDetail("103", "0"), true);
		goods.getGoods_stock_price_list().get(1).setGoods_stock("0"); // 单瓶装 375ml
		goods.getGoods_stock_price_list().get(2).setGoods_stock("0"); // 礼盒装 750ml：只剩单瓶装 750ml
		List<String> sent = new ArrayList<>();
		// Each pick takes a value in one row, then a value in the other row that makes a zeroed
		// pair: color 1 then size 0 is 礼盒装 750ml, and size 1 then color 0 is 单瓶装 375ml.
		int[][] picks = { { R.id.tlv_size_color, 1, R.id.tlv_size_size, 0 }, { R.id.tlv_size_size, 1, R.id.tlv_size_color, 0 } };
		for (int[] pick : picks) {
			// A new dialog per pick keeps the two picks apart, and the listener records every
			// send.
			new GoodDetailDialogUtils(detail, goods, "").showChooseGoodsInfoPopupWindow(true, detail.findViewById(R.id.ll_base_bottom),
					(type, count, one, two) -> sent.add(one + "/" + two));
			View chooser = popup();
			tag(chooser, pick[0], pick[1]).performClick();
			tag(chooser, pick[2], pick[3]).performClick();
			chooser.findViewById(R.id.tv_wsgd_sure).performClick();
			// Sure must refuse with choose_property, because the sold-out click unchecked the
			// value picked first.
			assertEquals(detail.getString(R.string.choose_property), ShadowToast.getTextOfLatestToast());
		}
		// No send happened in either order.
		assertEquals("[]", sent.toString());
	}

	// ---------------------------------------------------------------- helpers

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.lv_scl);
	}

	private static void waitRows(Activity screen, int count) {
		// Both the adapter count and the laid-out children must match, because row() reads
		// children and getChildAt only sees rows laid out on screen.
		Screens.waitFor(() -> list(screen).getCount() == count && list(screen).getChildCount() == count);
	}

	private static View row(Activity screen, int index) {
		// index is a child position among rows laid out, not an adapter position.
		return list(screen).getChildAt(index);
	}

	private static String totals(Activity screen) {
		// The money label and the count label joined by one space, as in "合计金额：￥0.00 共0件".
		return ((TextView) screen.findViewById(R.id.tv_scl_total_money)).getText() + " "
				+ ((TextView) screen.findViewById(R.id.tv_scl_total_num)).getText();
	}

	private static GoodDetailActivity openDetail(String goodsId) {
		// The image extra is empty; a non-empty title means the good's details have loaded.
		GoodDetailActivity detail = Screens.start(GoodDetailActivity.class, new Intent().putExtra("id", goodsId).putExtra("image", ""));
		Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().length() > 0);
		return detail;
	}

	/** The spec chooser that shows. */
	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails here when the latest popup is missing or already closed.
		assertTrue(window != null && window.isShowing());
		return window.getContentView();
	}

	private static View tag(View chooser, int list, int index) {
		// index counts the TagListView's child tags in order.
		return ((TagListView) chooser.findViewById(list)).getChildAt(index);
	}

	private static void assertStarted(Activity from, Class<? extends Activity> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent fails with the expected class name against null, not with a
		// NullPointerException.
		assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	/** The ids of the user's collected goods, as the server holds them. */
	private static String collected(String uid) {
		StringBuilder ids = new StringBuilder();
		// Only page 1 of the collect list is read.
		for (GoodsModel g : ModelUtils.getModelList("code", "result", GoodsModel.class, UserDataManager.getCollectList(uid, 1), true)) {
			// Ids are joined by single spaces, e.g. "102"; no collected goods give "".
			ids.append(ids.length() == 0 ? "" : " ").append(g.getGoods_id());
		}
		return ids.toString();
	}

	/** The user's cart as the server holds it: "goods_id buy_num" a row, rows joined by ", ". */
	static String rows(String uid) {
		StringBuilder rows = new StringBuilder();
		for (ShopCarModel c : ModelUtils.getModelList("code", "result", ShopCarModel.class, ShopDataManager.getShopCarList(uid), true)) {
			// Two rows give e.g. "107 2, 102 1"; an empty cart gives "".
			rows.append(rows.length() == 0 ? "" : ", ").append(c.getGoods_id()).append(' ').append(c.getBuy_num());
		}
		return rows.toString();
	}
}
