/*
 * Drives the user-centre screens of the app under Robolectric, one test per feature: coupons,
 * collections, notices, push notifications, feedback, the about pages, sharing, scanning, version
 * checks and the image cache. Most tests open MainActivity on the user tab through userTab, tap an
 * entry, then take the screen it started from Screens.next. They find list rows by their visible
 * text through row, and confirm a delete in the dialog through swipeDelete and dialog. Several
 * tests check results twice, once on screen and once by asking UserDataManager directly, so that a
 * deletion is shown to reach the data layer and not only the list.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.NoticeListModel;
import com.albetia.laokouofhand.wxapi.WXEntryActivity;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.zhangshanglaokou.R;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre tab: coupons, collections, notices and the other entries (jobs 40-51). */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * JUnit runs this after every test, passed or failed, and hands the teardown to Screens.close.
	 */
	@After
	public void close() {
		Screens.close();
	}

	/** Job 40: coupons by state with counts, swipe delete (cancel first), use. */
	@Test
	public void coupons() {
		Screens.login(Screens.newUser());
		MainActivity main = userTab();
		main.findViewById(R.id.tv_my_coupon).performClick();
		MyCouponActivity coupons = Screens.next(main, MyCouponActivity.class);
		Screens.waitFor(() -> Screens.text(decor(coupons)).contains("未使用(3)"));
		ViewGroup row = row(coupons, "20元优惠券");
		assertTrue(Screens.text(row).contains("剩余7天"));
		// The first delete is cancelled. The row must still be there afterwards for the second
		// lookup to succeed.
		swipeDelete(row);
		dialog(R.id.tv_dialog_cancel);
		// The row is looked up again rather than reusing row, so the delete acts on whatever view
		// the list shows after the cancelled dialog.
		swipeDelete(row(coupons, "20元优惠券"));
		dialog(R.id.tv_dialog_sure);
		Screens.waitToast(coupons, R.string.delete_suc);
		Screens.waitFor(() -> Screens.text(decor(coupons)).contains("未使用(2)"));
		assertNull(row(coupons, "20元优惠券"));
		row(coupons, "新人专享券").findViewById(R.id.tv_click_use).performClick();
		// The use button must open MainActivity with posi 1 and from_goods_details true.
		Intent use = shadowOf(coupons).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), use.getComponent().getClassName());
		assertEquals(1, use.getIntExtra("posi", 0));
		assertTrue(use.getBooleanExtra("from_goods_details", false));
		// 券页被系统重建（进程收回后回来）：照样列出并报数
		ActivityController<MyCouponActivity> again = Screens.opened(Robolectric.buildActivity(MyCouponActivity.class, new Intent()).setup());
		again.recreate();
		Screens.waitFor(() -> Screens.text(decor(again.get())).contains("未使用(2)"));
	}

	/** Job 41: collections, swipe delete, the add-to-cart button. */
	@Test
	public void collections() {
		String userId = Screens.login(Screens.newUser());
		// Called with goods id 103 for this user before the list opens. The list then shows the
		// wine row, and the detail intent carries the same id.
		UserDataManager.getCollect("103", userId);
		MainActivity main = userTab();
		main.findViewById(R.id.tv_my_collect).performClick();
		MyCollectListActivity collect = Screens.next(main, MyCollectListActivity.class);
		Screens.waitFor(() -> row(collect, "干红葡萄酒") != null);
		row(collect, "干红葡萄酒").findViewById(R.id.tv_add_shop).performClick();
		Intent detail = shadowOf(collect).getNextStartedActivity();
		assertEquals("103", detail.getStringExtra("id"));
		swipeDelete(row(collect, "干红葡萄酒"));
		dialog(R.id.tv_dialog_cancel);
		swipeDelete(row(collect, "干红葡萄酒"));
		dialog(R.id.tv_dialog_sure);
		Screens.waitToast(collect, R.string.delete_su);
		// Once the only collection is deleted, the data layer answers page 1 with response code
		// 101.
		assertEquals(101, JsonParse.getResponceCode(UserDataManager.getCollectList(userId, 1)));
	}

	/** 11 collections: stopping at the bottom again before page 2 answers loads it once. */
	@Test
	public void collectionsLoadEachPageOnce() {
		String userId = Screens.login(Screens.newUser());
		// Ids 101 to 111 give 11 collections, one more than fits on the first page, as the test's
		// own comment says.
		for (int id = 101; id <= 111; id++) {
			UserDataManager.getCollect("" + id, userId);
		}
		MyCollectListActivity collect = Screens.start(MyCollectListActivity.class, new Intent());
		ListView list = collect.findViewById(R.id.lv_address);
		// A footer appears once the first page is drawn and more pages can be loaded.
		Screens.waitFor(() -> list.getFooterViewsCount() == 1);
		Screens.stopTwiceAtTheBottom(list);
		// A second load of the last page would add its rows again and push the count above 11 plus
		// the headers.
		assertEquals(11 + list.getHeaderViewsCount(), list.getCount());
	}

	/** Job 42: notices, opened by type, swipe delete. */
	@Test
	public void notices() {
		String userId = Screens.login(Screens.newUser());
		MainActivity main = userTab();
		main.findViewById(R.id.tv_system_info).performClick();
		NoticeListActivity notices = Screens.next(main, NoticeListActivity.class);
		Screens.waitFor(() -> row(notices, "新人优惠券已到账") != null);
		tap(notices, "新人优惠券已到账");
		// A coupon-type notice opens the coupon screen, not the notice detail.
		assertEquals(MyCouponActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
		swipeDelete(row(notices, "新人优惠券已到账"));
		dialog(R.id.tv_dialog_cancel);
		swipeDelete(row(notices, "新人优惠券已到账"));
		dialog(R.id.tv_dialog_sure);
		Screens.waitToast(notices, R.string.delete_su);
		Screens.waitFor(() -> row(notices, "新人优惠券已到账") == null);
		// The server-side list must still hold the other notice while the deleted one is gone, so
		// the delete removed exactly one.
		assertTrue(noticeTitles(userId).contains("商城上线啦"));
		assertTrue(!noticeTitles(userId).contains("新人优惠券已到账"));
	}

	/** Job 43: a notice opened from the list shows its content in the page template. */
	@Test
	public void readNotice() {
		Screens.login(Screens.newUser());
		// Id 999999 gives no notice, so the screen must show the loading-error tip instead of
		// content.
		NoticeInfoActivity missing = Screens.start(NoticeInfoActivity.class, new Intent().putExtra("id", "999999"));
		Screens.waitFor(() -> Screens.text(decor(missing)).contains(missing.getString(R.string.loadding_error_tip)));
		MainActivity main = userTab();
		main.findViewById(R.id.tv_system_info).performClick();
		NoticeListActivity notices = Screens.next(main, NoticeListActivity.class);
		Screens.waitFor(() -> row(notices, "商城上线啦") != null);
		tap(notices, "商城上线啦");
		NoticeInfoActivity info = Screens.next(notices, NoticeInfoActivity.class);
		WebView web = info.findViewById(R.id.wv_msg_message);
		Screens.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		shadowOf(web).getWebViewClient().onPageFinished(web, ""); // as the page engine does when the page is drawn
		// Visibility is checked only after onPageFinished, the callback at which the web view is
		// expected to become visible.
		assertTrue(web.isShown());
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The data handed to the web view must hold the notice body and no '$'. Passing page as
		// the message prints it if the check fails.
		assertTrue(page, page.contains("<div><p>欢迎光临") && !page.contains("$"));
		assertTrue(Screens.text(decor(info)).contains("消息详情"));
	}

	/** Job 44: a push message posts a notification that opens its target; one without a type posts none. */
	@Test
	public void pushMessage() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// A custom content without a type must post no notification at all.
		push("{\"id\":\"7\"}");
		assertEquals(0, shadowOf(nm).size());
		push("{\"id\":\"7\",\"type\":\"0\",\"logid\":\"0\"}");
		// The notification is read back under id 1.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("新消息", shadowOf(n).getContentTitle());
		// The saved intent behind the content intent tells which screen a tap would open.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NoticeInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7", open.getStringExtra("id"));
	}

	/** Push targets by type: 1 the order (logid), 2 the coupons, any other the notice (id). */
	@Test
	public void pushTargetsByType() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Type 1 opens the order detail, with logid 42 passed on as order_id.
		push("{\"id\":\"3\",\"type\":\"1\",\"logid\":\"42\"}");
		Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(ShopOrderDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("42", open.getStringExtra("order_id"));
		push("{\"id\":\"3\",\"type\":\"2\",\"logid\":\"0\"}");
		open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(MyCouponActivity.class.getName(), open.getComponent().getClassName());
		// Type 5 falls to the default case: the notice detail, keyed by id 3, while logid is
		// ignored.
		push("{\"id\":\"3\",\"type\":\"5\",\"logid\":\"42\"}");
		open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(NoticeInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("id"));
		// All three pushes used notification id 1, so each replaced the one before and only one
		// remains.
		assertEquals(1, shadowOf(nm).size());
	}

	/** Job 45: feedback; blank text is refused. */
	@Test
	public void feedback() {
		MainActivity main = userTab();
		main.findViewById(R.id.tv_feed_back).performClick();
		FeedBackActivity feed = Screens.next(main, FeedBackActivity.class);
		((EditText) feed.findViewById(R.id.et_feed_back)).setText("   ");
		feed.findViewById(R.id.tv_submit).performClick();
		Screens.waitToast(feed, R.string.feed_back_hint);
		assertTrue(!feed.isFinishing());
		((EditText) feed.findViewById(R.id.et_feed_back)).setText("希望多上些啤酒");
		feed.findViewById(R.id.tv_submit).performClick();
		// Real text submits, toasts success and finishes the screen.
		Screens.waitToast(feed, R.string.feed_succece);
		assertTrue(feed.isFinishing());
	}

	/** Job 46: about us and investment cooperation load their pages; an unknown page shows the failed state. */
	@Test
	public void aboutPages() {
		// Mark 9 names no known page, so the failed state with the loading-error tip must appear.
		AboutUsActivity unknown = Screens.start(AboutUsActivity.class, new Intent().putExtra("mark", "9"));
		Screens.waitFor(() -> Screens.text(decor(unknown)).contains(unknown.getString(R.string.loadding_error_tip)));
		MainActivity main = userTab();
		main.findViewById(R.id.tv_about_us).performClick();
		AboutUsActivity about = Screens.next(main, AboutUsActivity.class);
		WebView web = about.findViewById(R.id.webview);
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/help/1.html"));
		assertTrue(Screens.text(decor(about)).contains("关于我们"));
		main.findViewById(R.id.tv_investment_cooperation).performClick();
		AboutUsActivity cooperation = Screens.next(main, AboutUsActivity.class);
		WebView web6 = cooperation.findViewById(R.id.webview);
		Screens.waitFor(() -> shadowOf(web6).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web6).getLastLoadedUrl().endsWith("/help/6.html"));
		assertTrue(Screens.text(decor(cooperation)).contains("招商合作"));
	}

	/** Jobs 47, 48: the share window hands the chosen target to the share service, which answers; WeChat's callback screen closes. */
	@Test
	public void share() {
		MainActivity main = userTab();
		main.findViewById(R.id.tv_share).performClick();
		// The share window is taken as the latest popup the application showed.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.tv_share_cancel).performClick();
		assertTrue(!window.isShowing());
		main.findViewById(R.id.tv_share).performClick();
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView targets = again.getContentView().findViewById(R.id.gv_share);
		// Gives the grid time to lay out its children. Before layout, getChildAt(0) would be null.
		Screens.idleFor(100);
		targets.performItemClick(targets.getChildAt(0), 0, 0);
		// Choosing a target closes the window before the share service answers.
		assertTrue(!again.isShowing());
		// The share service posts onFailure with client-not-installed on the main thread, and the
		// screen turns that into the no_app_install toast.
		Screens.waitToast(main, R.string.no_app_install);
		WXEntryActivity callback = Screens.start(WXEntryActivity.class, new Intent());
		// The WeChat callback screen must finish as soon as it is created.
		assertTrue(callback.isFinishing());
	}

	/** Job 49: the scan button of the home tab opens the scanner; other tabs hide it. */
	@Test
	public void scan() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_good).performClick();
		// On the goods tab the top-right button must be hidden. The home tab brings it back, and a
		// tap must start CaptureActivity.
		assertTrue(!main.findViewById(R.id.ll_base_top_more).isShown());
		main.findViewById(R.id.rb_main_first).performClick();
		main.findViewById(R.id.ll_base_top_more).performClick();
		Screens.next(main, CaptureActivity.class);
	}

	/**
	 * Job 50: the automatic check is silent; asked from the menu it says the version is the latest; once the
	 * app store publishes a newer one, the menu offers it, downloads the package and hands it to the installer.
	 */
	@Test
	public void versionCheck() throws Exception {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		// Leaves time for the automatic check at start-up. That check must not show the
		// latest-version toast.
		Screens.idleFor(1500);
		assertTrue(!main.getString(R.string.new_last_version).equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.rb_main_more).performClick();
		Screens.idleFor(300);
		main.findViewById(R.id.tv_version_update).performClick();
		Screens.waitToast(main, R.string.new_last_version);

		File apk = new File(ConstantParam.BASE_CACHR_DIR + "LaoKou.apk");
		apk.delete();
		// Switches the server's published version to 2, so the menu check now finds a newer one.
		Screens.open("http://admin.appstore.example/admin/version?num=2"); // the app store publishes version 2
		try {
			main.findViewById(R.id.tv_version_update).performClick();
			Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_sure) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_sure).performClick();
			// The finished download must be handed to the installer as ACTION_VIEW on the file's
			// own Uri.
			Screens.waitToast(main, R.string.down_finish);
			assertEquals("stand-in package, version 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
		} finally {
			// Puts the published version back to 1 even when an assertion fails, so later tests
			// still see the installed version as the latest.
			Screens.open("http://admin.appstore.example/admin/version?num=1");
		}
	}

	/** Job 51: the cache size shows on the tab; clearing deletes it; a second clear finds nothing. */
	@Test
	public void clearCache() throws Exception {
		File cache = new File(ConstantParam.IMAGE_SAVE_CACHE);
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "photo"))) {
			// 3 MB, that is 3,145,728 bytes, is above 1024 KB, so the size text must end in MB.
			out.write(new byte[3 * 1024 * 1024]);
		}
		MainActivity main = userTab();
		TextView size = main.findViewById(R.id.tv_save_size);
		Screens.waitFor(() -> size.getText().toString().endsWith("MB"));
		main.findViewById(R.id.ll_clear_save).performClick();
		Screens.waitToast(main, R.string.clear_success);
		// After clearing, the label shows the zero-size text and the file is gone.
		assertEquals(main.getString(R.string.size_zero), size.getText().toString());
		assertTrue(!new File(cache, "photo").exists());
		main.findViewById(R.id.ll_clear_save).performClick();
		// A second clear finds nothing to delete and must toast no_clear.
		Screens.waitToast(main, R.string.no_clear);
	}

	/** The cache size text: kilobytes below 1024 KB, megabytes from there, two decimals. */
	@Test
	public void cacheSizeText() throws Exception {
		// 512 * 1024 bytes is 512 KB, below 1024, so the text is "512.00KB".
		assertEquals("512.00KB", cacheText(512 * 1024));
		// 1536 * 1024 bytes is 1536 KB, at least 1024, so 1536 / 1024 = 1.5 gives "1.50MB".
		assertEquals("1.50MB", cacheText(1536 * 1024));
	}

	/**
	 * Writes exactly bytes into an emptied image cache, opens the screen and returns the size
	 * label it shows.
	 */
	private static String cacheText(int bytes) throws Exception {
		File cache = new File(ConstantParam.IMAGE_SAVE_CACHE);
		// Emptied first, so files from earlier tests don't add to the size.
		FileUtils.deleteFile(ConstantParam.IMAGE_SAVE_CACHE);
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "photo"))) {
			out.write(new byte[bytes]);
		}
		// posi 3 opens the tab that holds tv_save_size without clicking to it.
		MainActivity main = Screens.start(MainActivity.class, new Intent().putExtra("posi", 3));
		TextView size = main.findViewById(R.id.tv_save_size);
		// Waits until the size label has any text at all.
		Screens.waitFor(() -> size.getText().length() > 0);
		return size.getText().toString();
	}

	/** Version rule: a newer number on the server offers the update, the same one is the latest, no number says so. */
	@Test
	public void versionRule() {
		MainActivity main = Screens.start(MainActivity.class, new Intent().putExtra("from_goods_details", true));
		// Server number 1, the installed version, gives the latest toast; an empty number gives
		// version_null; 2 opens the update dialog with its notes.
		check(main, "1");
		Screens.waitToast(main, R.string.new_last_version);
		check(main, "");
		Screens.waitToast(main, R.string.version_null);
		check(main, "2");
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新版本的说明"));
		// Cancel must close the update dialog without starting a download.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_cancel).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	private static void check(Activity activity, final String num) {
		// Clears earlier toasts, so waitToast can only match a toast from this check.
		ShadowToast.reset();
		// The anonymous subclass overrides getNewVersionInfo to return a model with the given
		// number, so getNewVersion compares against num and not against a server answer.
		new VersionUtils(activity, ConstantParam.BASE_CACHR_DIR + "LaoKou.apk", true) {
			@Override
			public VersionModel getNewVersionInfo() {
				VersionModel model = new VersionModel();
				model.setEditionNum(num);
				model.setUpdateContent("新版本的说明");
				return model;
			}
		}.getNewVersion();
	}

	private static void push(String customContent) {
		// Raises the push SDK's message broadcast. setPackage limits delivery to this app's
		// receivers.
		Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("title", "新消息").putExtra("content", "您有一条新消息").putExtra("custom_content", customContent);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Gives the receiver time to run and post its notification before the caller inspects it.
		Screens.idleFor(50);
	}

	private static List<String> noticeTitles(String userId) {
		List<String> titles = new ArrayList<>();
		// Parses page 1 of the user's notices from the data layer, from the "code" and "result"
		// fields, into models. The tests read only the titles.
		List<NoticeListModel> list = ModelUtils.getModelList("code", "result", NoticeListModel.class,
				UserDataManager.getNoticeList(userId, 1), true);
		for (NoticeListModel n : list) {
			titles.add(n.getTitle());
		}
		return titles;
	}

	/** Taps the list row that shows this text. */
	private static void tap(Activity activity, String text) {
		ViewGroup row = row(activity, text);
		// A matching row is a direct child of its ListView, so its parent gives the list and the
		// position for performItemClick.
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static MainActivity userTab() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		// rb_main_more switches to the user-centre tab. The short idle lets the tab draw before
		// entries are clicked.
		main.findViewById(R.id.rb_main_more).performClick();
		Screens.idleFor(300);
		return main;
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The list row (a swipe row: content and menu) that shows this text, or null. */
	private static ViewGroup row(Activity activity, String text) {
		return row(decor(activity), text);
	}

	/**
	 * Depth-first search. Inside a ListView only its direct children, the rows, are matched, and
	 * the first row whose text contains the search text wins. Subtrees that aren't shown are
	 * skipped, so rows on hidden tabs or screens are never returned.
	 */
	private static ViewGroup row(View v, String text) {
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				View child = list.getChildAt(i);
				if (child instanceof ViewGroup && Screens.text(child).contains(text)) {
					return (ViewGroup) child;
				}
			}
		} else if (v instanceof ViewGroup && v.isShown()) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewGroup found = row(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row's delete item (the swipe menu to the right of the row). */
	private static void swipeDelete(ViewGroup row) {
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}

	/**
	 * Fails at once if no dialog was shown. Otherwise it taps the given button and idles so the
	 * dialog's action can run.
	 */
	private static void dialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(button).performClick();
		Screens.idleFor(100);
	}
}
