/*
 * Robolectric tests for the order list and order detail and each action on an order: cancel, pay,
 * confirm receipt, refund, delete, complain, comment with photos, the big image viewer and calling
 * customer service. Orders are placed through the data managers. They are then moved on by paying
 * on the bank's page, shipping or refunding through admin pages opened by Screens.open, or setting
 * a state with updateOrderState. Views are found and clicked by visible text through recursive
 * walks, and buttons() reads the shown order buttons so a state's whole set can be compared.
 * serverState reads each order back from the server.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.CommentListModel;
import com.albetia.laokouofhand.model.ShopOrderListModel;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseSelectPhotoActivity;
import com.albetia.zhangshanglaokou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (jobs 19-28): list, detail, cancel, confirm, refund, delete, complain, comment, big image, call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrdersTest {

	@After
	public void close() {
		// Hands every screen a test opened to Screens.close after each test.
		Screens.close();
	}

	/**
	 * Button labels as the screens show them; tests compare whole lists of these in screen order.
	 */
	private static final String CALL = "联系客服", CANCEL = "取消订单", PAY = "去付款", REFUND = "申请退款", COMPLAIN = "投诉",
			CONFIRM = "确认收货", DELETE = "删除订单";

	@Test
	public void listShowsOrdersByTab() {
		String phone = Screens.newUser();
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		// The 更多 tab's page is built after the click, so the test waits for tv_my_order to exist.
		main.findViewById(R.id.rb_main_more).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.tv_my_order) != null);
		main.findViewById(R.id.tv_my_order).performClick();
		// Screens.next takes the login intent off the queue, so the next one seen is the order
		// list.
		Screens.next(main, LoginActivity.class); // 未登录：先登录
		// The order is placed after logging in; the login screen itself is never driven.
		String[] order = placeOrder(Screens.login(phone), phone);
		main.findViewById(R.id.tv_my_order).performClick();
		ShopOrderListActivity list = Screens.next(main, ShopOrderListActivity.class);
		View row = row(list);
		String text = text(row);
		assertTrue(text, text.contains("订单号：" + order[1]) && text.contains("待付款") && text.contains("天然矿泉水 整箱")
				&& text.contains("共1件商品") && text.contains("合计：￥36.00"));
		// A fresh unpaid order shows call, cancel and pay.
		assertEquals(Arrays.asList(CALL, CANCEL, PAY), buttons(row));
		// Tabs are clicked by their label; the 待发货 page has nothing, and going back to 待付款 shows
		// the order again.
		click(list, "待发货");
		Screens.waitFor(() -> text(page(list)).contains("暂无数据"));
		click(list, "待付款");
		Screens.waitFor(() -> text(page(list)).contains(order[1]));
	}

	/** 11 orders: stopping at the bottom again before page 2 answers loads it once. */
	@Test
	public void listLoadsEachPageOnce() {
		String phone = Screens.newUser();
		String userId = Screens.login(phone);
		// 11 orders, so the list needs a second page.
		for (int i = 0; i < 11; i++) {
			placeOrder(userId, phone);
		}
		ShopOrderListActivity list = Screens.start(ShopOrderListActivity.class, new Intent());
		ListView rows = (ListView) row(list).getParent();
		// The footer appears once the first page has loaded.
		Screens.waitFor(() -> rows.getFooterViewsCount() == 1);
		// stopTwiceAtTheBottom stops at the end twice before page 2 answers; exactly 11 rows plus
		// headers means no page was added twice.
		Screens.stopTwiceAtTheBottom(rows);
		assertEquals(11 + rows.getHeaderViewsCount(), rows.getCount());
	}

	@Test
	public void detailShowsAddressGoodsMemoTotals() {
		String[] order = loggedInOrder();
		ShopOrderDetailsActivity detail = detail();
		// Text from the whole window, so header, goods, memo and totals are all checked together.
		String text = text(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("订单编号：" + order[1]) && text.contains("订单状态：待付款") && text.contains("收货人：张三")
				&& text.contains("收货地址：河南省郑州市金水区花园路1号") && text.contains("请尽快发货")
				&& text.contains("商品总额：￥36.00") && text.contains("实付款：￥36.00"));
		assertEquals(Arrays.asList(CALL, CANCEL, PAY), buttons(detail.getWindow().getDecorView()));
		ListView goods = detail.findViewById(R.id.lv_common);
		goods.performItemClick(goods.getChildAt(0), 0, 0); // 点到头部：不打开商品
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Position 1 is the first good; its id 107 is passed to the goods screen.
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		assertEquals("107", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void cancelFromDetail() {
		String[] order = loggedInOrder();
		ShopOrderDetailsActivity detail = detail();
		click(detail, CANCEL);
		dialogClick(R.id.tv_dialog_cancel); // 反悔：订单不变
		// State 1 is the unpaid state placeOrder leaves.
		assertEquals("1", serverState(order[0]));
		click(detail, CANCEL);
		// The second cancel is accepted.
		dialogClick(R.id.tv_dialog_sure);
		Screens.waitToast(detail, R.string.sure_success);
		assertTrue(text(detail.getWindow().getDecorView()).contains("订单状态：已取消"));
		// Once cancelled, only call and delete remain.
		assertEquals(Arrays.asList(CALL, DELETE), buttons(detail.getWindow().getDecorView()));
		// The server holds 6 for a cancelled order.
		assertEquals("6", serverState(order[0]));
	}

	@Test
	public void confirmReceipt() {
		String[] order = loggedInOrder();
		// Paying and shipping bring the order to shipped, which adds complain, refund and confirm.
		pay(order[1]);
		admin("/admin/order?order_no=" + order[1] + "&do=ship");
		ShopOrderDetailsActivity detail = detail();
		assertEquals(Arrays.asList(COMPLAIN, CALL, REFUND, CONFIRM), buttons(detail.getWindow().getDecorView()));
		click(detail, CONFIRM);
		// The first confirm is backed out of; the second is accepted.
		dialogClick(R.id.tv_dialog_cancel);
		click(detail, CONFIRM);
		dialogClick(R.id.tv_dialog_sure);
		Screens.waitToast(detail, R.string.sure_success);
		String text = text(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("订单状态：待评价"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_icgc_comment).getVisibility()); // 每件商品的评价按钮
		assertEquals(Arrays.asList(COMPLAIN, CALL), buttons(detail.getWindow().getDecorView()));
		// 4 is the same state commentable sets directly.
		assertEquals("4", serverState(order[0]));
	}

	@Test
	public void applyForRefund() {
		String[] order = loggedInOrder();
		pay(order[1]);
		ShopOrderDetailsActivity detail = detail();
		assertEquals(Arrays.asList(CALL, REFUND), buttons(detail.getWindow().getDecorView()));
		click(detail, REFUND);
		// The dialog is kept so the test can type into it after the refused click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialogClick(R.id.tv_back_sure); // 没写原因
		assertEquals(detail.getString(R.string.input_back_reason), ShadowToast.getTextOfLatestToast());
		// A missing reason keeps the dialog open for another try.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_back_reason)).setText("买错了");
		dialogClick(R.id.tv_back_sure);
		Screens.waitToast(detail, R.string.apply_success);
		assertTrue(text(detail.getWindow().getDecorView()).contains("订单状态：退款申请中"));
		assertEquals(Arrays.asList(COMPLAIN, CALL), buttons(detail.getWindow().getDecorView()));
		// 7 with refund state 2, while the refund waits.
		assertEquals("7/2", serverState(order[0]));
	}

	@Test
	public void deleteFromList() {
		String[] order = loggedInOrder();
		// State 6 is set directly, so the list row shows the delete button.
		ShopDataManager.updateOrderState("", "6", order[0]);
		ShopOrderListActivity list = Screens.start(ShopOrderListActivity.class, new Intent());
		View row = row(list);
		assertEquals(Arrays.asList(CALL, DELETE), buttons(row));
		click(row, DELETE);
		dialogClick(R.id.tv_dialog_cancel);
		click(row, DELETE);
		dialogClick(R.id.tv_dialog_sure);
		Screens.waitToast(list, R.string.del_success);
		// After the reload the page may be empty or just lack the order.
		Screens.waitFor(() -> text(page(list)).isEmpty() || !text(page(list)).contains(order[1]));
		// A deleted order reads back with an empty state.
		assertEquals("", serverState(order[0]));
	}

	@Test
	public void complain() {
		String[] order = loggedInOrder();
		pay(order[1]);
		admin("/admin/order?order_no=" + order[1] + "&do=ship");
		ShopOrderDetailsActivity detail = detail();
		click(detail, COMPLAIN);
		ComplaintActivity complaint = Screens.next(detail, ComplaintActivity.class);
		((EditText) complaint.findViewById(R.id.et_complaint)).setText("   ");
		complaint.findViewById(R.id.tv_complaint_submit).performClick();
		assertEquals(complaint.getString(R.string.complain_hint), ShadowToast.getTextOfLatestToast());
		((EditText) complaint.findViewById(R.id.et_complaint)).setText("送货太慢");
		complaint.findViewById(R.id.tv_complaint_submit).performClick();
		Screens.waitToast(complaint, R.string.complain_success);
		// A successful complaint closes its screen.
		assertTrue(complaint.isFinishing());
	}

	@Test
	public void commentGoodWithRatingAndPhoto() throws Exception {
		String[] order = loggedInOrder();
		ShopOrderDetailsActivity detail = commentable(order);
		detail.findViewById(R.id.tv_icgc_comment).performClick();
		// The comment screen is built from the started intent as a controller, so the test can
		// recreate it later.
		ActivityController<ShopPublishCommentActivity> screen = Screens.opened(
				Robolectric.buildActivity(ShopPublishCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup());
		screen.get().findViewById(R.id.tv_pc_publish).performClick(); // 没写内容
		assertEquals(screen.get().getString(R.string.input_publish_content), ShadowToast.getTextOfLatestToast());
		((EditText) screen.get().findViewById(R.id.et_pc_content)).setText("味道醇厚");
		addPhoto(screen.get());
		// the phone turns while the album is open: the screen is made again, keeps what was typed and the photo, and takes the next
		addPhoto(screen.get(), () -> screen.recreate().get());
		// From here screen.get() is the recreated screen.
		ShopPublishCommentActivity publish = screen.get();
		((RatingBar) publish.findViewById(R.id.rb_pc_level)).setRating(4);
		publish.findViewById(R.id.tv_pc_publish).performClick();
		Screens.waitFor(publish::isFinishing);
		Screens.waitFor(() -> text(detail.getWindow().getDecorView()).contains("订单状态：已评价"));
		// Commenting leaves complain, call and delete.
		assertEquals(Arrays.asList(COMPLAIN, CALL, DELETE), buttons(detail.getWindow().getDecorView()));
		CommentListModel comment = comment("味道醇厚");
		assertEquals("4", comment.getScore());
		// One photo was added before recreating and one after, and both were uploaded.
		assertEquals(2, comment.getCommentgallery().size());
		// 5 is the state after commenting.
		assertEquals("5", serverState(order[0]));
	}

	@Test
	public void viewAndSaveBigImage() throws Exception {
		ShopPublishCommentActivity publish = comment(commentable(loggedInOrder()));
		// Three photos fill grid positions 0 to 2.
		for (int i = 0; i < 3; i++) {
			addPhoto(publish);
		}
		GridView grid = publish.findViewById(R.id.gv_pc);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// Tapping a photo opens a dialog; cancel starts nothing.
		dialogClick(R.id.tv_user_cancel); // 点错了：关掉
		assertNull(shadowOf(publish).getNextStartedActivity());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// tv_user_big opens the viewer on the tapped photo.
		dialogClick(R.id.tv_user_big);
		ImageBrowerActivity browser = Screens.next(publish, ImageBrowerActivity.class);
		String text = text(browser.getWindow().getDecorView());
		// The viewer opens on the third of three; text() ends each view's line with a newline.
		assertTrue(text, text.contains("3/3\n"));
		click(browser, "保存");
		String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
		// After the six-character prefix 图片已保存到, the toast holds the saved file path, which must
		// be a non-empty file.
		assertTrue(toast, toast.startsWith("图片已保存到") && new File(toast.substring(6)).length() > 0);
		// 没有图片：保存只提示
		ImageBrowerActivity none = Screens.start(ImageBrowerActivity.class, new Intent());
		click(none, "保存");
		assertEquals(none.getString(R.string.image_not_load), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callCustomerService() {
		loggedInOrder();
		ShopOrderListActivity list = Screens.start(ShopOrderListActivity.class, new Intent());
		View row = row(list);
		// Cancelling the cancel dialog leaves the row's buttons usable.
		click(row, CANCEL);
		dialogClick(R.id.tv_dialog_cancel); // 点错：不取消
		click(row, CALL);
		Intent dial = shadowOf(list).getNextStartedActivity();
		// Call opens the dialler with the kefu number filled in; nothing is dialled.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:" + list.getString(R.string.kefu)), dial.getData());
	}

	// ---------------------------------------------------------------- rules

	/** The buttons of each state in the list (the detail has no comment button in state 4), and a stale row. */
	@Test
	public void buttonsFollowTheState() {
		String phone = Screens.newUser(), userId = Screens.login(phone);
		// Eight orders, each pushed below to the state its name gives.
		String[] unpaid = placeOrder(userId, phone), cod = placeOrder(userId, phone), paid = placeOrder(userId, phone),
				shipped = placeOrder(userId, phone), received = placeOrder(userId, phone), cancelled = placeOrder(userId, phone),
				refunding = placeOrder(userId, phone), refunded = placeOrder(userId, phone);
		// orderPay marks cod paid without a bank payment; the list shows it as 待发货(货到付款).
		UserDataManager.orderPay(cod[0]);
		for (String[] o : Arrays.asList(paid, shipped, received, refunding, refunded)) {
			pay(o[1]);
		}
		for (String[] o : Arrays.asList(shipped, received)) {
			admin("/admin/order?order_no=" + o[1] + "&do=ship");
		}
		ShopDataManager.updateOrderState("", "4", received[0]);
		ShopDataManager.updateOrderState("", "6", cancelled[0]);
		// A reason with state 7 asks for a refund; the refund page then finishes one of the two.
		ShopDataManager.updateOrderState("不要了", "7", refunding[0]);
		ShopDataManager.updateOrderState("不要了", "7", refunded[0]);
		admin("/admin/order?order_no=" + refunded[1] + "&do=refund");
		ShopOrderListActivity list = Screens.start(ShopOrderListActivity.class, new Intent());
		// row() only waits for the page to load; its result is not needed.
		row(list);
		ListView rows = (ListView) find(page(list), ListView.class);
		List<String> seen = new ArrayList<>();
		// The adapter builds every row directly, so rows off screen are checked too.
		for (int i = 0; i < rows.getAdapter().getCount() - rows.getHeaderViewsCount(); i++) {
			View row = rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
			seen.add(((TextView) row.findViewById(R.id.tv_iso_order_state)).getText() + "=" + buttons(row));
		}
		// Newest first: refunded, refunding, cancelled, received, shipped, paid, cod, unpaid.
		assertEquals(Arrays.asList("已退款=[删除订单]", "退款申请中=[投诉, 联系客服]", "已取消=[联系客服, 删除订单]",
				"待评价=[投诉, 联系客服, 评价]", "已发货=[投诉, 联系客服, 申请退款, 确认收货]", "待发货=[联系客服, 申请退款]",
				"待发货(货到付款)=[联系客服, 取消订单]", "待付款=[联系客服, 取消订单, 去付款]"), seen);
		// 列表加载后商家发了货：再取消，服务器拒绝
		admin("/admin/order?order_no=" + cod[1] + "&do=ship");
		// Index 6 after the headers is cod, whose row still offers cancel from before it was
		// shipped.
		click(rows.getAdapter().getView(6 + rows.getHeaderViewsCount(), null, rows), CANCEL);
		dialogClick(R.id.tv_dialog_sure);
		Screens.waitToast(list, R.string.cance_failed);
		// Shipping left it at 3, and the refused cancel does not change that.
		assertEquals("3", serverState(cod[0]));
		// 没有状态的订单画进回收的行：不留上一单的按钮
		((ShopOrderListModel) rows.getAdapter().getItem(rows.getHeaderViewsCount())).setOrder_state("");
		// The unpaid order's row, with three buttons, is reused for the order now set to an empty
		// state.
		View recycled = rows.getAdapter().getView(7 + rows.getHeaderViewsCount(), null, rows);
		// No button may stay visible from the row's earlier order.
		assertEquals(Arrays.asList(), buttons(rows.getAdapter().getView(rows.getHeaderViewsCount(), recycled, rows)));
	}

	/** A refund needs a reason: blank or spaces keep the dialog open and send nothing; the row then shows the refund. */
	@Test
	public void refundNeedsAReason() {
		String[] order = loggedInOrder();
		pay(order[1]);
		ShopOrderListActivity list = Screens.start(ShopOrderListActivity.class, new Intent());
		click(row(list), REFUND);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_back_reason)).setText("  ");
		dialogClick(R.id.tv_back_sure);
		assertEquals(list.getString(R.string.input_back_reason), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// 2 is the paid state, unchanged by the refused click.
		assertEquals("2", serverState(order[0]));
		((EditText) dialog.findViewById(R.id.et_back_reason)).setText("发错货");
		dialogClick(R.id.tv_back_sure);
		// The list row changes to 退款申请中 without reopening the screen.
		Screens.waitFor(() -> text(page(list)).contains("退款申请中"));
		assertEquals(Arrays.asList(COMPLAIN, CALL), buttons(row(list)));
		assertEquals("7/2", serverState(order[0]));
	}

	/** At most four photos: a fifth is refused; after removing one another may be added; all are uploaded. */
	@Test
	public void atMostFourPhotos() throws Exception {
		String[] order = loggedInOrder();
		ShopPublishCommentActivity publish = comment(commentable(order));
		for (int i = 0; i < 4; i++) {
			// Four photos fill the grid.
			addPhoto(publish);
		}
		// A fifth tap on the picture button only toasts choose_picture_more.
		publish.findViewById(R.id.img_pc_take_picture).performClick();
		assertEquals(publish.getString(R.string.choose_picture_more), ShadowToast.getTextOfLatestToast());
		GridView grid = publish.findViewById(R.id.gv_pc);
		// Tapping the fourth photo and choosing tv_user_image removes it, leaving 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		dialogClick(R.id.tv_user_image);
		assertEquals(3, grid.getAdapter().getCount());
		addPhoto(publish);
		((EditText) publish.findViewById(R.id.et_pc_content)).setText("四张图");
		publish.findViewById(R.id.tv_pc_publish).performClick();
		Screens.waitFor(publish::isFinishing);
		// The fourth photo, added after the removal, is uploaded with the other three.
		assertEquals(4, comment("四张图").getCommentgallery().size());
	}

	// ---------------------------------------------------------------- helpers

	/** A fresh user logged in through the app, with one order placed. */
	private static String[] loggedInOrder() {
		String phone = Screens.newUser();
		return placeOrder(Screens.login(phone), phone);
	}

	/** One good in the cart, a default address, and the order confirmed, through the app's data managers: {id, number}. */
	private static String[] placeOrder(String userId, String phone) {
		// The address is added with "1"; its id is then read back as the default address.
		UserDataManager.addDeliveryAddress("1", "410100", "410000", "410105", "花园路1号", phone, "张三", userId);
		String address = JsonParse.getResult(ShopDataManager.getDefaultAddress(userId), "result", "address_id", 1);
		// JsonParse.getResult picks the named field from the result object.
		String cart = JsonParse.getResult(UserDataManager.addShopCar(userId, "107", "1", "0", "0"), "result", "shop_cart_id", 1);
		// 工作日 is the send time and 请尽快发货 the memo that the detail test finds.
		String order = ShopDataManager.addOrder("", "", "", "", "0", "工作日", userId, "0", address, "请尽快发货", cart);
		// Index 0 is the order id used for server reads; index 1 is the number shown on screen and
		// used by admin pages.
		return new String[] {JsonParse.getResult(order, "result", "order_id", 1), JsonParse.getResult(order, "result", "order_no", 1)};
	}

	/** The order as the server holds it: state, state/refund state while refunding, "" once deleted. */
	private static String serverState(String orderId) {
		String json = ShopDataManager.getOrderDetails(orderId);
		String state = JsonParse.getResult(json, "result", "order_state", 1);
		// State 7 is joined with its refund state, e.g. "7" and "2" give "7/2"; other states come
		// back as they are.
		return state.equals("7") ? state + "/" + JsonParse.getResult(json, "result", "re_fund_state", 1) : state;
	}

	/** Paid on the bank's page (UnionPay's web page; pay type 4). */
	private static void pay(String orderNo) {
		// After this page the server holds state 2, as refundNeedsAReason checks.
		admin("/aunionpay/demo/utf8/Form_6_2_FrontConsume.aspx?confirm=1&order_sn=" + orderNo);
	}

	/** A page of admin.shop.example: the bank's, or the merchant's that ships or refunds (steps the app does not take). */
	private static void admin(String path) {
		Screens.open("http://admin.shop.example" + path);
	}

	/** The order list, then its first order's detail, loaded. */
	private static ShopOrderDetailsActivity detail() {
		ShopOrderListActivity list = Screens.start(ShopOrderListActivity.class, new Intent());
		View row = row(list);
		// The row's parent is the page's list, used for the item click.
		ListView rows = (ListView) row.getParent();
		// The first order sits at adapter position header count, not 0.
		rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
		ShopOrderDetailsActivity detail = Screens.next(list, ShopOrderDetailsActivity.class);
		// 订单编号 shows once the detail has loaded.
		Screens.waitFor(() -> text(detail.getWindow().getDecorView()).contains("订单编号"));
		return detail;
	}

	/** The order paid, shipped and received, and its detail open. */
	private static ShopOrderDetailsActivity commentable(String[] order) {
		pay(order[1]);
		admin("/admin/order?order_no=" + order[1] + "&do=ship");
		// State 4 is set directly once shipped, as buttonsFollowTheState does for the received
		// order.
		ShopDataManager.updateOrderState("", "4", order[0]);
		return detail();
	}

	/** The comment button of the detail's first good. */
	private static ShopPublishCommentActivity comment(ShopOrderDetailsActivity detail) {
		detail.findViewById(R.id.tv_icgc_comment).performClick();
		return Screens.next(detail, ShopPublishCommentActivity.class);
	}

	private static void addPhoto(ShopPublishCommentActivity publish) throws Exception {
		// The same screen receives the photo when nothing is recreated.
		addPhoto(publish, () -> publish);
	}

	/** The picture button, the album, and a photo picked there (a real small JPEG), returned as the system returns it to `taker`'s screen. */
	private static void addPhoto(ShopPublishCommentActivity publish, Supplier<ShopPublishCommentActivity> taker) throws Exception {
		// Counted first, so the final wait knows one photo was added.
		int before = ((GridView) publish.findViewById(R.id.gv_pc)).getCount();
		publish.findViewById(R.id.img_pc_take_picture).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The album entry starts the picker for a result.
		window.getContentView().findViewById(R.id.tv_window_album).performClick();
		// The album start is also removed from the plain started list, so a later Screens.next
		// does not find the picker.
		ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
		shadowOf(publish).getNextStartedActivity();
		assertEquals(BaseSelectPhotoActivity.class.getName(), album.intent.getComponent().getClassName());
		File file = File.createTempFile("photo", ".jpg");
		// A real 40 × 30 JPEG is written, so the screen has a file it can decode and upload.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		SystemPhotoModel photo = new SystemPhotoModel();
		photo.setFilePath(file.getPath());
		photo.setSize(file.length());
		// taker chooses which screen receives the result; in the recreate case it is the new
		// instance.
		ShopPublishCommentActivity screen = taker.get();
		shadowOf(screen).callOnActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().putExtra("model", photo));
		// Waits on the receiving screen's grid, which may not be the screen that started the
		// album.
		Screens.waitFor(() -> ((GridView) screen.findViewById(R.id.gv_pc)).getCount() == before + 1);
	}

	/** The good's comment with this text, as the server lists it. */
	private static CommentListModel comment(String content) {
		// Searches the list getComment returns for good 107.
		for (CommentListModel c : ModelUtils.getModelList("code", "result", CommentListModel.class, UserDataManager.getComment("1", "107"), true)) {
			if (c.getContent().equals(content)) {
				return c;
			}
		}
		// Fails with the text sought when no comment matches.
		throw new AssertionError("no comment " + content);
	}

	/** The order list's current page (the fragment the tabs show). */
	private static View page(ShopOrderListActivity list) {
		ViewPager pager = list.findViewById(R.id.vp_shop_order);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages lie at their index times (width + margin), so dividing the left edge gives the
			// index; e.g. width 1080 and margin 0 put index 2 at left 2160.
			if (page.getLeft() / (pager.getWidth() + pager.getPageMargin()) == pager.getCurrentItem()) {
				return page;
			}
		}
		// Fails when no laid-out page sits at the current item.
		throw new AssertionError("no page");
	}

	/** The first order row of the list's current page, once loaded. */
	private static View row(ShopOrderListActivity list) {
		ListView[] rows = new ListView[1];
		Screens.waitFor(() -> {
			// The list is found again on every poll, since the current page can change or reload;
			// the array lets the lambda hand it out.
			rows[0] = (ListView) find(page(list), ListView.class);
			return rows[0] != null && rows[0].isShown() && rows[0].getChildCount() > rows[0].getHeaderViewsCount();
		});
		// The first order row comes after the header rows.
		return rows[0].getChildAt(rows[0].getHeaderViewsCount());
	}

	private static View find(View v, Class<? extends View> type) {
		// Depth-first: the view itself, then each child in order; the first match wins.
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown text under v, one line a view (pages of the pager included, wherever they lie). */
	private static String text(View v) {
		// Hidden subtrees give no text at all, so hidden buttons and labels never match.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		// Empty TextViews add no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	private static View withText(View v, String text) {
		// Hidden subtrees are skipped, so a hidden button with the same label cannot be clicked.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Exact match of the whole text, so "待付款" does not match a longer label.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the shown view with this text (a tab, an order button). */
	private static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	private static void click(View root, String text) {
		View v = withText(root, text);
		if (v == null) {
			// The failure lists the visible text, to show what was on screen instead.
			throw new AssertionError("no " + text + " in\n" + text(root));
		}
		v.performClick();
	}

	/** The labels of the shown order buttons under v (a list row, or the detail's footer). */
	private static List<String> buttons(View v) {
		List<String> out = new ArrayList<>();
		// tv_iso_* are the list row's buttons and tv_icod_* the detail footer's; the order here
		// sets the order of the result.
		int[] ids = {R.id.tv_iso_first, R.id.tv_iso_second, R.id.tv_iso_third, R.id.tv_iso_fourth, R.id.tv_iso_fivth,
				R.id.tv_icod_first, R.id.tv_icod_second, R.id.tv_icod_third, R.id.tv_icod_fourth, R.id.tv_icod_fivth};
		for (int id : ids) {
			TextView b = v.findViewById(id);
			// Missing or hidden buttons are left out, so a state's whole button set can be
			// compared.
			if (b != null && b.getVisibility() == View.VISIBLE) {
				out.add(b.getText().toString());
			}
		}
		return out;
	}

	/** Clicks a view of the dialog on top. */
	private static void dialogClick(int id) {
		// Clicks in the most recently shown dialog, which must contain the id.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
