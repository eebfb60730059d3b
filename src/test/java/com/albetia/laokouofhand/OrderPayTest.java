/*
 * Robolectric tests that go from the cart to a confirmed order and pay it. They cover the order
 * screen's checks for address, send time, memo, coupons and invoice, the pay screen's four
 * methods, and the WeChat callback screen. Orders are either made through the cart and order
 * screens, or placed straight with ShopDataManager.addOrder by placeOrder. Each test ends by
 * reading the server copy through order() or CartTest.rows. Screens started for a result hand it
 * back through answer, which passes the finished screen's result to its caller by hand.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.DeliveryAdressListModel;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.laokouofhand.model.ShopOrderDetailsModel;
import com.albetia.laokouofhand.utils.WJHJsonPareseUtils;
import com.albetia.laokouofhand.wxapi.WXPayEntryActivity;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-18: confirm an order, pay it, the WeChat pay callback. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	@After
	public void close() {
		// Hands every screen a test opened to Screens.close after each test.
		Screens.close();
	}

	@Test
	public void confirmAnOrder() {
		String uid = Screens.login(Screens.newUser());
		// One row of 107 × 2 in the cart.
		UserDataManager.addShopCar(uid, "107", "2", "", "");
		ShopCarActivity cart = Screens.start(ShopCarActivity.class, new Intent());
		// Waiting on laid-out children makes sure the row exists before the buttons are used.
		Screens.waitFor(() -> list(cart, R.id.lv_scl).getChildCount() == 1);
		// 什么都没选就结算
		cart.findViewById(R.id.ck_scl).performClick();
		cart.findViewById(R.id.tv_scl_pay).performClick();
		Screens.waitToast(cart, R.string.choose_pay_goods);
		// Select-all checks the row again, so pay now opens the order screen.
		cart.findViewById(R.id.ck_scl).performClick();
		cart.findViewById(R.id.tv_scl_pay).performClick();
		ShopSureOrderActivity order = Screens.next(cart, ShopSureOrderActivity.class);
		Screens.waitFor(() -> order.findViewById(R.id.tv_icac_choose_address).isShown());
		// 72.00 is 2 × 36.00; the address chooser shows because the user has no address yet.
		assertEquals("合计金额：￥72.00", text(order, R.id.tv_sso_total_money));
		// 没有地址就提交
		order.findViewById(R.id.tv_sso_sure).performClick();
		Screens.waitToast(order, R.string.choose_address);
		// Two addresses are added on the server while the order screen is open; the address list
		// loads them fresh.
		address(uid, "13800000001");
		address(uid, "13800000002");
		order.findViewById(R.id.rl_icac_choose_address).performClick();
		Activity addresses = Screens.next(order, DeliveryAddressListActivity.class);
		ListView rows = list(addresses, R.id.lv_address);
		// Headers and footers are left out of the count.
		Screens.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
		// Header count + 1 is the second address, whose phone the order screen then shows.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
		answer(order, addresses);
		assertEquals("13800000002", text(order, R.id.tv_icac_tel));
		order.findViewById(R.id.tv_sso_sure).performClick();
		// With an address but no send time, submit only toasts choose_send_time.
		Screens.waitToast(order, R.string.choose_send_time);
		order.findViewById(R.id.tv_fsso_send_time).performClick();
		// btnSubmit accepts the time picker's current value.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSubmit).performClick();
		// Four-digit year, month and day, two spaces, then hour and minute.
		assertTrue(text(order, R.id.tv_fsso_send_time).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
		((EditText) order.findViewById(R.id.tv_fsso_memo)).setText("放门口");
		order.findViewById(R.id.tv_sso_sure).performClick();
		// Accepting the confirm dialog places the order; the screen finishes and starts
		// PayActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor(order::isFinishing);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("天然矿泉水 整箱", pay.getStringExtra("order_name"));
		ShopOrderDetailsModel held = order(pay.getStringExtra("order_id"));
		// The server holds state 1, total 72.00, the memo and the chosen address's phone.
		assertEquals("1 72.00 放门口 13800000002", held.getOrder_state() + " " + held.getOrder_total_fees() + " " + held.getMemo() + " " + held.getTelphone());
		// Placing the order empties the server cart.
		assertEquals("", CartTest.rows(uid));
	}

	@Test
	public void couponSetsTheFinalAmountAndAZeroOrderSkipsPay() {
		String uid = Screens.login(Screens.newUser());
		address(uid, "13800000003");
		UserDataManager.addShopCar(uid, "107", "1", "", "");
		ShopSureOrderActivity order = sureOrder();
		// The user's only address fills in once loaded; the wait is on its phone.
		Screens.waitFor(() -> "13800000003".equals(text(order, R.id.tv_icac_tel)));
		assertEquals("合计金额：￥36.00", text(order, R.id.tv_sso_total_money));
		coupon(order, 1); // 20 元
		// 20 off 36.00 leaves 16.00.
		assertEquals("20元优惠券 ￥20 合计金额：￥16.00", text(order, R.id.tv_fsso_coupon) + " " + text(order, R.id.tv_fsso_you_hui) + " " + text(order, R.id.tv_sso_total_money));
		coupon(order, 2); // 50 元：换掉上一张，不叠加，最少为 0
		// The 50 coupon replaces the 20 one: 36 − 50 is held at 0.00 rather than going negative.
		assertEquals("合计金额：￥0.00", text(order, R.id.tv_sso_total_money));
		order.findViewById(R.id.tv_fsso_send_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSubmit).performClick();
		// At 0.00 the order screen skips PayActivity and opens the order details instead.
		order.findViewById(R.id.tv_sso_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor(order::isFinishing);
		Intent details = shadowOf(order).getNextStartedActivity();
		assertEquals(ShopOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		ShopOrderDetailsModel held = order(details.getStringExtra("order_id"));
		// State 2 with total 0.00, the same state a paid order reaches in payAnOrder.
		assertEquals("2 0.00", held.getOrder_state() + " " + held.getOrder_total_fees());
	}

	@Test
	public void invoiceIsCheckedThenKeptOnTheOrder() {
		String uid = Screens.login(Screens.newUser());
		UserDataManager.addShopCar(uid, "107", "1", "", "");
		ShopSureOrderActivity order = sureOrder();
		order.findViewById(R.id.rb_fsso_yes).performClick();
		// Choosing yes opens the invoice screen.
		ShopInvoiceInfoActivity invoice = Screens.next(order, ShopInvoiceInfoActivity.class);
		// 未选发票类型、未填抬头就确定
		invoice.findViewById(R.id.tv_sii_sure).performClick();
		Screens.waitToast(invoice, R.string.choose_invoice_type);
		invoice.findViewById(R.id.tv_sii_invoice_type).performClick();
		// The type list is its own screen, started for a result.
		CommonStringModelListActivity types = Screens.next(invoice, CommonStringModelListActivity.class);
		ListView typeRows = list(types, R.id.lv_acs);
		// The first row after the headers reads 普通发票.
		assertEquals("普通发票", ((TextView) typeRows.getChildAt(typeRows.getHeaderViewsCount()).findViewById(R.id.tv_ics)).getText().toString());
		typeRows.performItemClick(null, typeRows.getHeaderViewsCount(), 0);
		answer(invoice, types);
		assertEquals("普通发票", text(invoice, R.id.tv_sii_invoice_type));
		invoice.findViewById(R.id.tv_sii_sure).performClick();
		// With a type but no name, sure toasts input_person_name.
		Screens.waitToast(invoice, R.string.input_person_name);
		((EditText) invoice.findViewById(R.id.et_sii_name)).setText("李四");
		invoice.findViewById(R.id.rb_ssi_person).performClick();
		invoice.findViewById(R.id.rb_sii_water).performClick();
		invoice.findViewById(R.id.tv_sii_sure).performClick();
		// Sure finishes the invoice screen; answer passes its result to the order screen.
		answer(order, invoice);
		// 再次打开：带着已填的发票信息
		order.findViewById(R.id.rb_fsso_yes).performClick();
		ShopInvoiceInfoActivity again = Screens.next(order, ShopInvoiceInfoActivity.class);
		// The reopened screen is filled from what the order screen kept: type, name and both radio
		// choices.
		assertEquals("普通发票 李四", text(again, R.id.tv_sii_invoice_type) + " " + text(again, R.id.et_sii_name));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_ssi_person)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.rb_sii_water)).isChecked());
	}

	@Test
	public void payAnOrder() {
		String uid = Screens.login(Screens.newUser());
		// placeOrder's server answer gives payIntent the id and number; the amount 36.0 is shown
		// as 36.00.
		PayActivity pay = Screens.start(PayActivity.class, payIntent(placeOrder(uid)));
		assertEquals("应付：￥36.00", text(pay, R.id.tv_pay_money_count));
		// 支付宝（默认）：替身答未付，停在支付页
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// idleFor lets the reply settle; the pay screen must still be open.
		Screens.idleFor(500);
		assertFalse(pay.isFinishing());
		// 微信：微信回调页显示取消
		pay.findViewById(R.id.rb_pay_wechat).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// The WeChat path opens the app's callback screen, which shows pay_cancle.
		WXPayEntryActivity weChat = Screens.next(pay, WXPayEntryActivity.class);
		Screens.waitToast(weChat, R.string.pay_cancle);
		// 银联：控件答 cancel
		pay.findViewById(R.id.rb_pay_bank).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// The bank path starts the plugin after background work, so the test waits for the started
		// intent first.
		Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Activity plugin = Screens.next(pay, com.unionpay.UPPayPluginActivity.class);
		// The plugin's result comes back through answer; the pay screen toasts pay_cancle and
		// stays open.
		answer(pay, plugin);
		Screens.waitToast(pay, R.string.pay_cancle);
		assertFalse(pay.isFinishing());
		// 余额支付
		pay.findViewById(R.id.rb_pay_direct).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// Balance pay finishes the pay screen and opens the order details.
		Screens.waitFor(pay::isFinishing);
		Intent details = shadowOf(pay).getNextStartedActivity();
		assertEquals(ShopOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The server holds state 2 after paying.
		assertEquals("2", order(details.getStringExtra("order_id")).getOrder_state());
	}

	@Test
	public void payingAPaidOrderIsRefused() {
		String uid = Screens.login(Screens.newUser());
		String placed = placeOrder(uid);
		// The order is paid straight through the data manager first; 100 is the code these tests
		// check as success.
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.orderPay(WJHJsonPareseUtils.getResponseInfo(placed, "result", "order_id", true))));
		PayActivity pay = Screens.start(PayActivity.class, payIntent(placed));
		pay.findViewById(R.id.rb_pay_direct).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// Balance pay on a paid order is refused with order_state_error.
		Screens.waitToast(pay, R.string.order_state_error);
		pay.findViewById(R.id.rb_pay_bank).performClick();
		pay.findViewById(R.id.tv_pay_sure).performClick();
		// Bank pay on it fails with pay_fail, and the screen stays open.
		Screens.waitToast(pay, R.string.pay_fail);
		assertFalse(pay.isFinishing());
	}

	@Test
	public void weChatPayCallbackShowsTheResult() {
		// A pay screen opened with from_order_details, waiting to hear the WeChat result.
		PayActivity pay = Screens.start(PayActivity.class, new Intent().putExtra("order_moeny", "10").putExtra("from_order_details", true));
		// 每个回答：提示后回调页自己关闭
		WXPayEntryActivity weChat = Screens.start(WXPayEntryActivity.class, weChatAnswer(-2));
		Screens.waitToast(weChat, R.string.pay_cancle);
		assertTrue(weChat.isFinishing());
		// Code -1 also closes the callback at once and toasts pay_fail; the pay screen is
		// untouched.
		assertTrue(Screens.start(WXPayEntryActivity.class, weChatAnswer(-1)).isFinishing());
		Screens.waitToast(weChat, R.string.pay_fail);
		assertFalse(pay.isFinishing());
		// 已付（只有测试这样答）：广播 pay_state_success，支付页带 RESULT_OK 关闭
		assertTrue(Screens.start(WXPayEntryActivity.class, weChatAnswer(0)).isFinishing());
		Screens.waitToast(weChat, R.string.pay_suc);
		Screens.waitFor(pay::isFinishing);
		// The pay screen sets RESULT_OK before it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	// ---------------------------------------------------------------- helpers

	/** What WeChat sends to the app's pay callback screen: a pay answer (type 5) with this code. */
	private static Intent weChatAnswer(int errCode) {
		// EXTRA_TYPE and EXTRA_ERR_CODE are the SDK's bundle keys; here -2, -1 and 0 give
		// pay_cancle, pay_fail and pay_suc.
		return new Intent().putExtra(BaseResp.EXTRA_TYPE, 5).putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
	}

	/** An unpaid order of one 矿泉水 (36.00), placed as the order screen places it; the server's answer. */
	private static String placeOrder(String uid) {
		address(uid, "13800000004");
		UserDataManager.addShopCar(uid, "107", "1", "", "");
		// The ids are read back from the server because addOrder takes the address id and the cart
		// row id, not the raw values.
		String addressId = ModelUtils.getModel("code", "result", DeliveryAdressListModel.class, ShopDataManager.getDefaultAddress(uid), true).getAddress_id();
		String cartId = ModelUtils.getModelList("code", "result", ShopCarModel.class, ShopDataManager.getShopCarList(uid), true).get(0).getShop_cart_id();
		// The send time is a fixed string in the picker's format, with two spaces between date and
		// time.
		return ShopDataManager.addOrder("", "0", "0", "0", "0", "2030-01-01  10:00", uid, "0", addressId, "", cartId);
	}

	/** The extras the order screen passes to the pay screen. */
	private static Intent payIntent(String placed) {
		// The keys are spelled as the pay screen reads them, order_moeny included.
		return new Intent().putExtra("order_id", WJHJsonPareseUtils.getResponseInfo(placed, "result", "order_id", true))
				.putExtra("order_sn", WJHJsonPareseUtils.getResponseInfo(placed, "result", "order_no", true))
				.putExtra("order_name", "天然矿泉水 整箱").putExtra("order_moeny", "36.0");
	}

	/** The user's cart, all chosen, then 去结算: the order screen once its address has loaded. */
	private static ShopSureOrderActivity sureOrder() {
		ShopCarActivity cart = Screens.start(ShopCarActivity.class, new Intent());
		// Every row starts checked, so pay goes straight to the order screen.
		Screens.waitFor(() -> list(cart, R.id.lv_scl).getChildCount() > 0);
		cart.findViewById(R.id.tv_scl_pay).performClick();
		ShopSureOrderActivity order = Screens.next(cart, ShopSureOrderActivity.class);
		// lv_sso showing means the ordered goods have loaded.
		Screens.waitFor(() -> order.findViewById(R.id.lv_sso).isShown());
		return order;
	}

	/** Chooses the user's usable coupon at this row in the coupon list. */
	private static void coupon(ShopSureOrderActivity order, int index) {
		order.findViewById(R.id.tv_fsso_coupon).performClick();
		MyCouponListActivity coupons = Screens.next(order, MyCouponListActivity.class);
		ListView rows = list(coupons, R.id.srlv_base);
		// Waits until the row at index, after the headers, is laid out before clicking its use
		// button.
		Screens.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount() + index);
		rows.getChildAt(rows.getHeaderViewsCount() + index).findViewById(R.id.tv_click_use).performClick();
		// The coupon list finishes with the chosen coupon, which answer hands to the order screen.
		answer(order, coupons);
	}

	private static ListView list(Activity screen, int id) {
		return screen.findViewById(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** An address of the user, added as the address screen adds it. */
	private static void address(String uid, String tel) {
		// The call must answer 100, so a failed address stops the test here and not at a later,
		// less clear step.
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.addDeliveryAddress("0", "410100", "410000", "410105", "金水路1号", tel, "张三", uid)));
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	private static void answer(Activity caller, Activity callee) {
		// The callee must already be finishing, or its result is not final.
		assertTrue(callee.isFinishing());
		// receiveResult matches the callee's intent to the request the caller made and runs the
		// caller's onActivityResult with that code and data.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The order as the server holds it. */
	private static ShopOrderDetailsModel order(String orderId) {
		// Reads the server's current copy, not what a screen shows.
		return ModelUtils.getModel("code", "result", ShopOrderDetailsModel.class, ShopDataManager.getOrderDetails(orderId));
	}
}
