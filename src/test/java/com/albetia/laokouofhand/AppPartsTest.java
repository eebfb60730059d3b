/*
 * Robolectric tests of the app's helpers where the screens use them. They cover phone-number
 * checks, MD5 digests, a coloured text span, the date-and-time wheel popup on
 * ShopSureOrderActivity, and the swipe menu on NoticeListActivity's SwipeRefreshListView. The
 * popup test works on the wheels inside the latest PopupWindow. The swipe test sends hand-made
 * touch events and compares the server's notice list before and after the delete.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.NoticeListModel;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.laokouofhand.utils.MD5;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.laokouofhand.utils.WJHTextUtils;
import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.laokouofhand.view.wheelview.WheelView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the app's own helper classes and views, where the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void phoneCheckDigestAndColouredSpan() {
		// Accepted samples are 11 digits starting 13 and 19.
		assertTrue(WJHFormatUtils.isTel("13912345678") && WJHFormatUtils.isTel("19800000000"));
		// Rejected inputs include a 12 prefix, 10 and 12 digits, a letter, the empty string and
		// null; null must give false rather than throw.
		for (String bad : new String[] {"12912345678", "1391234567", "139123456789", "1391234567a", "", null}) {
			assertFalse(bad, WJHFormatUtils.isTel(bad));
		}
		// lower-case hex of the UTF-8 bytes, as the server stores md5(md5(password))
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
		// A non-ASCII input pins the byte encoding used before hashing.
		assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5.getMD5("密码"));
		// the order details colour the first 5 characters; a shorter text is coloured whole
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		// The end of 5 runs past the 3-character text.
		WJHTextUtils.setTextColor(view, "已取消", 0xff000000, 0, 5);
		Spanned text = (Spanned) view.getText();
		ForegroundColorSpan span = text.getSpans(0, 3, ForegroundColorSpan.class)[0];
		assertEquals("已取消", text.toString());
		// The span is clipped to the text length, so it ends at 3, not 5.
		assertEquals(3, text.getSpanEnd(span));
	}

	@Test
	public void deliveryTimePopupWritesThePickedTime() {
		// An empty cart list and a total are enough to open the order screen.
		Intent intent = new Intent().putExtra("list", new ArrayList<ShopCarModel>()).putExtra("total_money", 10f);
		ShopSureOrderActivity order = Screens.start(ShopSureOrderActivity.class, intent);
		TextView time = order.findViewById(R.id.tv_fsso_send_time);
		String before = time.getText().toString();
		time.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The next click opens a fresh popup, fetched again below.
		popup.getContentView().findViewById(R.id.btnCancel).performClick(); // cancel: nothing picked
		assertFalse(popup.isShowing());
		// After a cancel, the send-time text keeps its old value.
		assertEquals(before, time.getText().toString());

		time.performClick();
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(2023 - 1990);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(0);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(30);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(1); // February has no 31st: the day follows
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(9);
		((WheelView) wheels.findViewById(R.id.min)).setCurrentItem(5);
		// Index 2023-1990 on the year wheel gives 2023. Day index 30 is the 31st, which February
		// cuts to 28, and hours 9 and minutes 5 are printed zero-padded after two spaces.
		wheels.findViewById(R.id.btnSubmit).performClick();
		assertEquals("2023-02-28  09:05", time.getText().toString());
	}

	@Test
	public void swipedRowOpensItsMenuAndTheMenuDeletesThatRow() {
		String userId = Screens.login(Screens.newUser());
		NoticeListActivity notices = Screens.start(NoticeListActivity.class,
				new Intent().putExtra("next", true).putExtra("menu", true));
		SwipeRefreshListView listView = notices.findViewById(R.id.srlv_base);
		// Waits for more than three children, so the header and at least rows 0 to 2 are laid out.
		Screens.waitFor(() -> listView.getAdapter() != null && listView.getChildCount() > 3);
		Screens.idleFor(100);
		List<NoticeListModel> before = list(userId);
		View row = listView.getChildAt(2 - listView.getFirstVisiblePosition()); // header, then rows 0 and 1
		// The swipes start 5 px inside the right edge.
		int y = row.getTop() + row.getHeight() / 2, right = listView.getWidth() - 5;
		// a short swipe springs back
		swipe(listView, right, y, right - 30);
		assertTrue(row.getScrollX() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the row's scroll animation, run as the next frame draws
		// Drawing into an off-screen bitmap is the frame that advances the scroll, bringing the
		// row back to 0.
		listView.draw(new Canvas(Bitmap.createBitmap(listView.getWidth(), listView.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(0, row.getScrollX());
		// a long one opens the menu; its item acts on that row
		swipe(listView, right, y, 0);
		assertTrue(row.getScrollX() > 0);
		// A tap 20 px from the right edge lands on the uncovered menu item.
		touch(listView, MotionEvent.ACTION_DOWN, listView.getWidth() - 20, y);
		touch(listView, MotionEvent.ACTION_UP, listView.getWidth() - 20, y);
		Screens.idleFor(50);
		// The item asks first; confirming the dialog deletes the row.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitToast(notices, R.string.delete_su);
		List<NoticeListModel> after = list(userId);
		// Exactly one notice is gone. Row 0 is kept and the old row 1 is replaced, so the deleted
		// notice is the swiped one.
		assertEquals(before.size() - 1, after.size());
		assertEquals(before.get(0).getSystem_id(), after.get(0).getSystem_id());
		assertFalse(after.get(1).getSystem_id().equals(before.get(1).getSystem_id()));
	}

	private static List<NoticeListModel> list(String userId) {
		return ModelUtils.getModelList("code", "result", NoticeListModel.class, UserDataManager.getNoticeList(userId, 1), true);
	}

	private static void swipe(View list, int fromX, int y, int toX) {
		touch(list, MotionEvent.ACTION_DOWN, fromX, y);
		// Moves in 10 px steps while still right of toX, then lifts exactly at toX.
		for (int x = fromX - 10; x > toX; x -= 10) {
			touch(list, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, MotionEvent.ACTION_UP, toX, y);
	}

	private static void touch(View view, int action, int x, int y) {
		// Down time and event time are both now. The event is recycled once dispatched.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
