/*
 * Robolectric tests that drive the delivery-address screens through their views and then check
 * what the server holds. Each test logs in a fresh user through Screens and seeds addresses
 * straight through UserDataManager. It then opens the address list from the user-centre tab of
 * MainActivity, or starts a screen directly. Assertions cover both the widgets and the list the
 * server returns from `addresses`. Touch gestures are built by hand in `swipeLeft`, and `waitRow`
 * polls the region picker until the wanted level is listed.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.DeliveryAdressListModel;
import com.albetia.laokouofhand.model.RegionModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 38-39: the delivery addresses, their list, the add / edit screen and the region picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * JUnit runs this after every test, pass or fail, so each test ends with Screens.close.
	 */
	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void swipeToDeleteAnAddress() {
		String userId = Screens.login(Screens.newUser());
		add(userId, "金水路1号");
		add(userId, "金水路2号");
		ListView list = addressList(userCentre()).findViewById(R.id.lv_address);
		// The adapter ListView returns wraps the header views, so a count of exactly 2 plus the
		// headers means both seeded rows are listed.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount());
		// Gives the list time to lay out after the data arrives, so that getChildAt finds a real
		// row view.
		Screens.idleFor(100);
		// With the list scrolled to the top, the first address row is the child that directly
		// follows the header views.
		View row = list.getChildAt(list.getHeaderViewsCount());
		swipeLeft(list, row);
		// A positive scrollX shows the row slid left to uncover its 删除 button.
		assertTrue(row.getScrollX() > 0);
		// The first delete is cancelled in the dialog, and the server must still hold both
		// addresses.
		find(row, "删除").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
		assertEquals(2, addresses(userId).size());
		// The same row view is still on screen, so its 删除 button is tapped again, and this time
		// the delete is confirmed.
		find(row, "删除").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitToast((Activity) list.getContext(), R.string.delete_su);
		// The list drops the deleted row, not only the server.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(1, addresses(userId).size());
	}

	@Test
	public void addThenEditAnAddressWithTheRegionPicker() {
		String userId = Screens.login(Screens.newUser());
		Activity main = userCentre();
		DeliveryAddressListActivity list = addressList(main);
		list.findViewById(R.id.tv_base_top_more).performClick();
		AddDeliveryAddressActivity add = Screens.next(list, AddDeliveryAddressActivity.class);
		// Saving before any region is picked must stop at the input_area toast.
		add.findViewById(R.id.tv_save).performClick();
		assertToast(add, R.string.input_area);
		// pickRegion taps each level in the picker and delivers its result back to this screen,
		// which then shows the three names joined.
		pickRegion(add, "河南省", "郑州市", "金水区");
		assertEquals("河南省郑州市金水区", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
		type(add, R.id.et_area_detail, "金水路1号");
		type(add, R.id.et_delivery_name, "张三");
		type(add, R.id.et_delivery_phone, "13812345678");
		((CheckBox) add.findViewById(R.id.cb_default_address)).setChecked(true);
		add.findViewById(R.id.tv_save).performClick();
		Screens.waitToast(add, R.string.add_su);
		assertTrue(add.isFinishing());
		DeliveryAdressListModel saved = addresses(userId).get(0);
		assertEquals("金水区", saved.getDistrict_name());
		assertEquals("1", saved.getIs_default());

		// 编辑：先只读，点右上角“修改”后可改
		ListView rows = addressList(main).findViewById(R.id.lv_address);
		Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
		// performItemClick accepts a null view; the position is offset past the headers to hit the
		// first address.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		AddDeliveryAddressActivity edit = Screens.next((Activity) rows.getContext(), AddDeliveryAddressActivity.class);
		EditText detail = edit.findViewById(R.id.et_area_detail);
		Screens.waitFor(() -> "金水路1号".equals(detail.getText().toString()));
		// An opened address starts read-only; tv_base_top_more (修改) enables the fields.
		assertFalse(detail.isEnabled());
		edit.findViewById(R.id.tv_base_top_more).performClick();
		type(edit, R.id.et_area_detail, "金水路9号");
		edit.findViewById(R.id.tv_save).performClick();
		Screens.waitToast(edit, R.string.update_su);
		assertEquals("金水路9号", addresses(userId).get(0).getAddress());
	}

	@Test
	public void regionPickerStepsBackAndTakesACityWithoutDistricts() {
		Screens.login(Screens.newUser());
		// Starts the add screen on its own with an empty intent, so only the region picker is
		// exercised.
		AddDeliveryAddressActivity add = Screens.start(AddDeliveryAddressActivity.class, new Intent());
		add.findViewById(R.id.tv_area).performClick();
		AddressListActivity picker = Screens.next(add, AddressListActivity.class);
		choose(picker, "河南省");
		choose(picker, "郑州市");
		waitRow(picker, "金水区");
		// Back steps from the district level to the city level without finishing, so 河南省's cities
		// such as 洛阳市 are listed again.
		picker.findViewById(R.id.tv_base_top_back).performClick();
		waitRow(picker, "洛阳市");
		picker.findViewById(R.id.tv_base_top_back).performClick();
		choose(picker, "广东省");
		// Choosing 东莞市 finishes the picker at the city level, so the result name joins only
		// province and city, and district_id is "0".
		choose(picker, "东莞市");
		Screens.waitFor(picker::isFinishing);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("广东省东莞市", result.getStringExtra("address_name"));
		assertEquals("0", result.getStringExtra("district_id"));
	}

	@Test
	public void choosingAnAddressForAnOrderAndAFullPage() {
		String userId = Screens.login(Screens.newUser());
		// Eleven addresses are one more than a full page of 10, so a second page exists.
		for (int i = 1; i <= 11; i++) {
			add(userId, "金水路" + i + "号");
		}
		// 确认订单选择收货地址时：不能左滑删除，点一行返回该地址
		ActivityController<DeliveryAddressListActivity> screen = Screens.opened(Robolectric.buildActivity(
				DeliveryAddressListActivity.class, new Intent().putExtra("choose_receive_address", true)).setup());
		DeliveryAddressListActivity choose = screen.get();
		ListView list = choose.findViewById(R.id.lv_address);
		// 满一页10条：显示10条和底部“加载中”
		Screens.workersDone(); // the loads of onCreate and onResume both answer
		// A full first page leaves one footer, the 加载中 row.
		assertEquals(1, list.getFooterViewsCount());
		// The trailing minus 1 removes the footer from the adapter count: 11 wrapped items minus
		// the footer leaves 10 rows.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - 1);
		// 滑到第2页，离开再回来：重新从第1页列出，没有重复
		for (int i = 0; i < 5 && list.getFooterViewsCount() > 0; i++) {
			BrowseTest.drag(list, list.getHeight() - 10, 10);
			Screens.idleFor(300);
		}
		// All 11 rows are listed, and no footer is left to subtract.
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// Pausing and resuming reloads from page 1, so the list drops back to 10 rows and a footer
		// instead of holding 11 or duplicates.
		screen.pause().resume();
		Screens.waitFor(() -> list.getFooterViewsCount() == 1);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - 1);
		// 第2页回来前又停在底部一次：第2页只加载一次
		Screens.stopTwiceAtTheBottom(list);
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
		Screens.idleFor(100);
		// The second address row sits at one past the headers; the assertion below shows it holds
		// 金水路2号.
		View row = list.getChildAt(list.getHeaderViewsCount() + 1);
		swipeLeft(list, row);
		// In choose mode the swipe menu is off, so the row does not scroll.
		assertEquals(0, row.getScrollX());
		list.performItemClick(row, list.getHeaderViewsCount() + 1, 0);
		// The tapped row's model comes back as the address_model extra with RESULT_OK.
		DeliveryAdressListModel chosen = (DeliveryAdressListModel) shadowOf(choose).getResultIntent().getSerializableExtra("address_model");
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("金水路2号", chosen.getAddress());
	}

	// ---------------------------------------------------------------- helpers

	private static Activity userCentre() {
		// Starts MainActivity and taps the rb_main_more tab, which holds tv_deliver_address, then
		// idles so the tab can show.
		Activity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_more).performClick();
		Screens.idleFor(300);
		return main;
	}

	private static DeliveryAddressListActivity addressList(Activity main) {
		// Screens.next returns the DeliveryAddressListActivity that the tap started.
		main.findViewById(R.id.tv_deliver_address).performClick();
		return Screens.next(main, DeliveryAddressListActivity.class);
	}

	/** An address in 河南省郑州市金水区, made with the app's data manager. */
	private static void add(String userId, String detail) {
		UserDataManager.addDeliveryAddress("0", "410100", "410000", "410105", detail, "13812345678", "张三", userId);
	}

	/** The user's addresses as the server lists them, read with the app's data manager. */
	private static List<DeliveryAdressListModel> addresses(String userId) {
		// Reads page 1 only. The callers here hold at most two addresses, well under a page.
		String reply = UserDataManager.getDeliveryAddressList(userId, 1);
		return ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class, reply, true);
	}

	private static void pickRegion(AddDeliveryAddressActivity add, String... names) {
		add.findViewById(R.id.tv_area).performClick();
		// The request intent is captured before the picker runs, so the result can be delivered
		// against it at the end.
		Intent request = shadowOf(add).peekNextStartedActivityForResult().intent;
		AddressListActivity picker = Screens.next(add, AddressListActivity.class);
		for (String name : names) {
			choose(picker, name);
		}
		// After the last level is chosen, the picker must have finished by itself.
		assertTrue(picker.isFinishing());
		// Robolectric does not route results on its own. This passes the picker's code and intent
		// to the add screen as its activity result.
		shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps the picker's row of that name once the level is listed. */
	private static void choose(AddressListActivity picker, String name) {
		ListView list = picker.findViewById(R.id.listview);
		// waitRow gives an index that excludes the headers, so the headers are added back for
		// performItemClick.
		int row = waitRow(picker, name);
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
	}

	private static int waitRow(AddressListActivity picker, String name) {
		ListView list = picker.findViewById(R.id.listview);
		// A one-element array lets the lambda pass the index out; it stays -1 while no row
		// matches.
		int[] found = {-1};
		Screens.waitFor(() -> {
			// Starts past the headers and re-checks the adapter on every pass, since the list may
			// not have one yet.
			for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof RegionModel && name.equals(((RegionModel) item).getRegion_name())) {
					found[0] = i - list.getHeaderViewsCount();
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** A finger drawn from right to left across the row. */
	private static void swipeLeft(ListView list, View row) {
		// Every event shares the down time t and steps 50 ms apart, which makes one gesture.
		long t = SystemClock.uptimeMillis();
		// The row's vertical middle, swept from 90% to 10% of the list width.
		float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() * 0.9f, left = list.getWidth() * 0.1f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (right + left) / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, left, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, left, y, 0));
	}

	private static View find(View v, String text) {
		// Depth-first search that returns the first TextView, in child order, whose text matches,
		// or null when none does. contentEquals also compares styled text.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void assertToast(Activity a, int id) {
		// Checks only the most recent toast.
		assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
	}
}
