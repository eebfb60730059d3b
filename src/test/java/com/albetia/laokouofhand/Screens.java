package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.zhangshanglaokou.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the back end in-process, screens started as the app starts them, and waits on the
 * app's worker threads (Thread + Handler on the main looper).
 */
final class Screens {

	static final String PASSWORD = "123456";
	private static final AtomicInteger PHONES = new AtomicInteger();
	/** The screens this test opened, closed by close(). */
	private static final List<ActivityController<?>> OPENED = new ArrayList<>();

	private Screens() {
	}

	/** A fresh account, registered with the app's data manager and the code from the server's outbox. */
	static String newUser() {
		String phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000);
		server();
		UserDataManager.getVerifyCode(phone);
		UserDataManager.register("0", "0", "test_user", server().lastVerifyCode(phone), PASSWORD, phone);
		return phone;
	}

	/** Logs in through LoginActivity as a user does; returns the saved user_id. */
	static String login(String phone) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.et_log_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_log_pwd)).setText(PASSWORD);
		login.findViewById(R.id.tv_login).performClick();
		waitFor(login::isFinishing);
		return UserInfoUtils.getUserInfo(login, "user_id");
	}

	/** Opens a page of the back end as a browser does (steps on its admin side that the app does not take). */
	static void open(String url) {
		try (InputStream in = new URL(url).openStream()) {
			in.readAllBytes();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static BackendServer server() {
		return BackendServer.ensureStarted();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		server();
		return opened(Robolectric.buildActivity(cls, intent).setup()).get();
	}

	static <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
		OPENED.add(controller);
		return controller;
	}

	/**
	 * After each test: lets the app's worker threads answer, then closes the screens the test opened, so
	 * that no late answer (a slow load, a countdown tick) lays out a screen while the next test starts.
	 */
	static void close() {
		workersDone();
		for (ActivityController<?> controller : OPENED) {
			controller.pause().stop().destroy();
		}
		OPENED.clear();
	}

	/** Waits until the app's worker threads have ended and their answers are handled. */
	static void workersDone() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("Thread-\\d+")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that `from` started last, with its intent, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return opened(Robolectric.buildActivity(expected, intent).setup()).get();
	}

	/** Runs the main looper until the condition holds (the app's threads answer), 10 s at most. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, for screens whose loads a test does not wait on. */
	static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Stops scrolling at the bottom of a paged list twice, as a user may before the next page
	 * answers, and waits for the loads: only that page loads, so no "no more" toast shows.
	 */
	static void stopTwiceAtTheBottom(AbsListView list) {
		AbsListView.OnScrollListener screen = ReflectionHelpers.getField(list, "mOnScrollListener");
		int toasts = ShadowToast.shownToastCount();
		screen.onScroll(list, 0, list.getCount(), list.getCount());
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		workersDone();
		if (ShadowToast.shownToastCount() != toasts) {
			throw new AssertionError(ShadowToast.getTextOfLatestToast());
		}
	}

	/** Waits until a toast with this text shows. */
	static void waitToast(Activity activity, int stringId) {
		String text = activity.getString(stringId);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The visible text of a screen, one line a view, as a user reads it. */
	static String text(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
