/*
 * Robolectric tests drive the nearby-store list, a store's detail and the map position picker as a
 * user would, through the Screens helper: each screen is started against the in-process back end,
 * then typed into, tapped or scrolled, and the test waits on toasts, list counts or visible text.
 * The map server is not reached in these tests, so location and place lookups end in error toasts
 * unless a test delivers a result itself. Stored preferences "la" and "lo" carry the position that
 * store distances and map centres follow.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.zhangshanglaokou.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 53-55: nearby stores, a store's detail, picking a position on the map. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	@After
	public void close() {
		// Lets the app's worker threads answer, then destroys every screen opened through Screens,
		// so a late answer cannot lay out a screen while the next test runs.
		Screens.close();
	}

	@Test
	public void searchTheNearbyStores() {
		StoreActivity stores = Screens.start(StoreActivity.class, new Intent());
		ListView list = stores.findViewById(R.id.lv_position);
		Screens.waitFor(() -> list.getCount() == 11); // 10 stores and the "more" footer
		// the second page is asked for, and there is none
		ShadowToast.reset();
		// Drags at most five times and stops as soon as any toast shows; the 300 ms of looper
		// after each drag gives the page request time to answer.
		for (int i = 0; i < 5 && ShadowToast.shownToastCount() == 0; i++) {
			BrowseTest.drag(list, list.getHeight() - 10, 10);
			Screens.idleFor(300);
		}
		Screens.waitToast(stores, R.string.no_more_data);
		// The empty second page adds no rows, so the count stays at ten stores plus the footer.
		assertEquals(11, list.getCount());
		// a tap on the "more" row opens no store
		View more = list.getChildAt(list.getChildCount() - 1);
		// The footer's top is relative to the list, so this is the centre of that row in the
		// list's own coordinates.
		tap(list, more.getWidth() / 2f, more.getTop() + more.getHeight() / 2f);
		// Runs a second of looper time so any delayed click handling has run before checking that
		// nothing started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(stores).getNextStartedActivity());
		// a search starts again from the first page
		search(stores, "没有这家店");
		// Reads the whole window rather than the list, because the empty-result text is checked
		// wherever it shows.
		Screens.waitFor(() -> Screens.text(stores.getWindow().getDecorView()).contains(stores.getString(R.string.no_data)));
		search(stores, "二七");
		// The isShown guard also waits for the list to be visible again after the empty search.
		Screens.waitFor(() -> list.isShown() && list.getCount() == 1);
		assertTrue(Screens.text(list).contains("二七广场店"));
	}

	@Test
	public void callAStoreFromItsDetail() {
		// Started with no extras, the detail screen shows data_error and finishes itself.
		StoreDetailActivity none = Screens.start(StoreDetailActivity.class, new Intent());
		Screens.waitToast(none, R.string.data_error);
		assertTrue(none.isFinishing());

		StoreActivity stores = Screens.start(StoreActivity.class, new Intent());
		ListView list = stores.findViewById(R.id.lv_position);
		Screens.waitFor(() -> list.getCount() == 11);
		// Finds the row by its visible text, so the order the server lists stores in does not
		// matter; the row index is passed as both position and id.
		int row = rowOf(list, "中原万达店");
		list.performItemClick(list.getChildAt(row), row, row);
		StoreDetailActivity detail = Screens.next(stores, StoreDetailActivity.class);
		String shown = Screens.text(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("郑州市中原区中原路171号"));
		assertTrue(shown, shown.contains(detail.getString(R.string.phone) + "0371-60000003"));
		detail.findViewById(R.id.tv_detail_call).performClick();
		// The call button asks the dialer to open with a tel: URI built from the store's phone,
		// rather than placing the call.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0371-60000003", dial.getDataString());
	}

	@Test
	public void pickAPositionOnTheMap() {
		// opened as the app starts, while the app's own location request is still out
		MapActivity map = Screens.start(MapActivity.class, new Intent());
		Screens.waitToast(map, R.string.location_error);
		MapView mapView = map.findViewById(R.id.bmapView);
		// Converts the tap point with the map's own projection before tapping, so the expected
		// coordinates are the ones the screen derives from the same point.
		Point at = new Point(mapView.getWidth() / 4, mapView.getHeight() / 4);
		LatLng tapped = mapView.getMap().getProjection().fromScreenLocation(at);
		tap(mapView, at.x, at.y);
		Screens.waitToast(map, R.string.no_result);

		map.findViewById(R.id.tv_base_top_more).performClick();
		// With the house-number field empty, confirming only shows a toast and the screen stays
		// open.
		Screens.waitToast(map, R.string.input_house_num);
		assertFalse(map.isFinishing());
		((EditText) map.findViewById(R.id.et_map_address)).setText(" 3号楼 ");
		map.findViewById(R.id.tv_base_top_more).performClick();
		// The padded input comes back trimmed in the "detail" extra.
		assertTrue(map.isFinishing());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("3号楼", result.getStringExtra("detail"));
		assertEquals(tapped.latitude, result.getDoubleExtra("la", 0), 1e-6);
		assertEquals(tapped.longitude, result.getDoubleExtra("lo", 0), 1e-6);
	}

	@Test
	public void storeDistancesAndMapsFollowTheStoredPosition() {
		// Waits until the start-up location request has stored "0", so its answer cannot overwrite
		// the position this test saves.
		startedWithoutFix();
		StoreActivity unplaced = Screens.start(StoreActivity.class, new Intent());
		ListView unplacedList = unplaced.findViewById(R.id.lv_position);
		Screens.waitFor(() -> unplacedList.getCount() == 11);
		// Without a fix, each row shows only the store name, with no distance line.
		assertEquals("金水路店\n", Screens.text(unplacedList.getChildAt(0)));

		// a fix, stored as the app stores one
		UserInfoUtils.saveUserInfo(unplaced, "la", "34.77");
		UserInfoUtils.saveUserInfo(unplaced, "lo", "113.70");
		StoreActivity stores = Screens.start(StoreActivity.class, new Intent());
		ListView list = stores.findViewById(R.id.lv_position);
		Screens.waitFor(() -> list.getCount() == 11);
		// With 34.77, 113.70 stored, the first row adds a distance line of 0.3km.
		assertEquals("金水路店\n0.3km\n", Screens.text(list.getChildAt(0)));
		assertCentre(new LatLng(34.77, 113.70), stores.findViewById(R.id.mv_store));
		list.performItemClick(list.getChildAt(0), 0, 0);
		StoreDetailActivity detail = Screens.next(stores, StoreDetailActivity.class);
		assertCentre(new LatLng(34.77, 113.70), detail.findViewById(R.id.mv_store));
	}

	@Test
	public void positionResultExtras() {
		startedWithoutFix();
		MapActivity map = Screens.start(MapActivity.class, new Intent());
		Screens.waitToast(map, R.string.location_error);
		map.findViewById(R.id.tv_map_address).performClick();
		SelectPosiActivity select = Screens.next(map, SelectPosiActivity.class);
		ListView places = select.findViewById(R.id.lv_position);
		((EditText) select.findViewById(R.id.et_position_search)).setText("广场");
		// With the map server unreachable, nothing is listed until a result is delivered below.
		Screens.idleFor(100);
		assertEquals(0, places.getCount());
		// the map server's answer, as a reachable one would give it
		select.onGetPoiResult(new PoiResult() {
			@Override
			public List<PoiInfo> getAllPoi() {
				PoiInfo place = new PoiInfo();
				place.name = "二七广场";
				place.address = "人民路1号";
				place.location = new LatLng(34.7554, 113.668);
				return Collections.singletonList(place);
			}
		});
		// Waits on laid-out children, not the adapter count, so the row can be tapped.
		Screens.waitFor(() -> places.getChildCount() == 1);
		// more text finds nothing: the places listed stay, and a tap takes the one tapped
		((EditText) select.findViewById(R.id.et_position_search)).setText("广场南");
		Screens.idleFor(100);
		places.performItemClick(places.getChildAt(0), 0, 0);
		assertTrue(select.isFinishing());
		// Hands the picker's result back to the map screen with the intent the map started it
		// with, as the system would.
		shadowOf(map).receiveResult(shadowOf(map).peekNextStartedActivityForResult().intent,
				shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("二七广场", ((TextView) map.findViewById(R.id.tv_map_address)).getText().toString());
		map.findViewById(R.id.tv_base_top_more).performClick();
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("二七广场", result.getStringExtra("address"));
		assertEquals("人民路1号", result.getStringExtra("detail"));
		assertEquals(34.7554, result.getDoubleExtra("la", 0), 1e-9);
		assertEquals(113.668, result.getDoubleExtra("lo", 0), 1e-9);

		// Here la and lo are string extras, and only_show_map opens the screen read-only.
		Intent saved = new Intent().putExtra("only_show_map", true).putExtra("address_info", "金水路88号")
				.putExtra("address_num", "2单元").putExtra("la", "34.7725").putExtra("lo", "113.7009");
		MapActivity shown = Screens.start(MapActivity.class, saved);
		// The top bar shows the saved address and house number, one line each.
		assertEquals("金水路88号\n2单元\n", Screens.text(shown.findViewById(R.id.ll_map_top)));
		assertFalse(shown.findViewById(R.id.tv_base_top_more).isShown());
		assertFalse(shown.findViewById(R.id.et_map_address).isEnabled());
		assertCentre(new LatLng(34.7725, 113.7009), shown.findViewById(R.id.bmapView));
		// The read-only map opens at zoom 14 on the saved position.
		assertEquals(14, ((MapView) shown.findViewById(R.id.bmapView)).getMap().getMapStatus().zoom, 0);
	}

	private static void assertCentre(LatLng expected, MapView map) {
		// Compares the map status target, where the map is centred, to 1e-9 on each axis.
		LatLng centre = map.getMap().getMapStatus().target;
		assertEquals(expected.latitude, centre.latitude, 1e-9);
		assertEquals(expected.longitude, centre.longitude, 1e-9);
	}

	/** The app's start-up location request has had its answer (no fix: the position is stored as "0"). */
	private static void startedWithoutFix() {
		// Reads the stored latitude from the application's preferences.
		Screens.waitFor(() -> "0".equals(UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "la")));
	}

	private static void search(StoreActivity stores, String key) {
		((EditText) stores.findViewById(R.id.et_city_search)).setText(key);
		// The search runs on the icon click, not on typing.
		stores.findViewById(R.id.iv_city_search).performClick();
	}

	/**
	 * Scans laid-out children only, so the store must be on screen; on failure the message lists
	 * all visible text.
	 */
	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.text(list.getChildAt(i)).contains(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed: " + Screens.text(list));
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp and point, so the view sees a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
