/*
 * Drives the account screens end to end under Robolectric by clicking real views and following the
 * activities each click starts, through the Screens helper. Tests that need an account make a
 * fresh one with Screens.newUser, and new phone numbers come from freshPhone, so tests do not
 * share users. Effects on the server are checked by reading the user back with serverUser or by
 * logging in directly through UserDataManager. Local effects are checked through UserInfoUtils.
 * Refusals raised by a screen itself are asserted at once with assertToast, while the server's
 * answers are awaited with Screens.waitToast.
 */
package com.albetia.laokouofhand;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.UserInfoModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29-37: register, log in, reset the password, log out, the profile and its changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@After
	public void close() {
		Screens.close();
	}

	@Test
	public void registerWithTheCodeFromTheOutbox() {
		// Starts from the user centre, where tapping the header while logged out leads to the
		// login screen.
		Activity main = userCentre();
		main.findViewById(R.id.ll_user_info).performClick();
		LoginActivity login = Screens.next(main, LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = Screens.next(login, RegisterActivity.class);
		register.findViewById(R.id.tv_protocol).performClick();
		WebView protocol = Screens.next(register, AboutUsActivity.class).findViewById(R.id.webview);
		// The web view loads asynchronously, so the test waits for any URL before checking that it
		// ends with the protocol page path.
		Screens.waitFor(() -> shadowOf(protocol).getLastLoadedUrl() != null);
		assertTrue(shadowOf(protocol).getLastLoadedUrl().endsWith("/help/2.html"));

		// With the phone field still empty, the code request is refused by the screen's own check.
		register.findViewById(R.id.tv_get_verify_code).performClick();
		assertToast(R.string.input_reg_phone);
		String phone = freshPhone();
		type(register, R.id.et_log_phone, phone);
		register.findViewById(R.id.tv_get_verify_code).performClick();
		Screens.waitToast(register, R.string.get_verify_code_su);
		TextView getCode = register.findViewById(R.id.tv_get_verify_code);
		// The button text ends with send_latter once the countdown after a sent code is running.
		Screens.waitFor(() -> getCode.getText().toString().endsWith(register.getString(R.string.send_latter)));
		// The code is taken from what the test server sent to this phone, so registration passes
		// only with the code that was actually issued.
		type(register, R.id.et_verify_code, Screens.server().lastVerifyCode(phone));
		type(register, R.id.et_log_pwd, Screens.PASSWORD);
		type(register, R.id.et_sure_pwd, Screens.PASSWORD);
		((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
		register.findViewById(R.id.tv_register).performClick();
		Screens.waitToast(register, R.string.register_su);
		Screens.next(register, MainActivity.class);
		// Registration also finishes the login screen it was opened from and lands on
		// MainActivity.
		assertTrue(login.isFinishing());
		// Checks both sides: the phone is saved locally as login_name, and the server holds it as
		// the user's phone.
		assertEquals(phone, UserInfoUtils.getUserInfo(register, "login_name"));
		assertEquals(phone, serverUser(register).getUser_tel());
	}

	/** The back end takes a login, a registration or a password change over TLS only. */
	@Test
	public void logInFromTheGate() {
		String phone = Screens.newUser();
		Activity main = userCentre();
		main.findViewById(R.id.ll_user_info).performClick();
		LoginActivity login = Screens.next(main, LoginActivity.class);
		type(login, R.id.et_log_phone, phone);
		type(login, R.id.et_log_pwd, "654321");
		// A wrong password must draw the server's error_name_pwd before the right one is tried.
		login.findViewById(R.id.tv_login).performClick();
		Screens.waitToast(login, R.string.error_name_pwd);
		type(login, R.id.et_log_pwd, Screens.PASSWORD);
		login.findViewById(R.id.tv_login).performClick();
		// Success shows as the login screen finishing itself.
		Screens.waitFor(login::isFinishing);
		assertEquals(phone, UserInfoUtils.getUserInfo(login, "login_name"));
		assertEquals(phone, serverUser(login).getUser_tel());
	}

	@Test
	public void resetAForgottenPassword() {
		String phone = Screens.newUser();
		LoginActivity login = Screens.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_forget_pwd).performClick();
		ForgetPwdActivity forget = Screens.next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_log_phone, phone);
		forget.findViewById(R.id.tv_get_verify_code).performClick();
		Screens.waitToast(forget, R.string.get_verify_code_su);
		type(forget, R.id.et_verify_code, Screens.server().lastVerifyCode(phone));
		type(forget, R.id.et_log_pwd, "654321");
		// Mismatched new passwords are caught by the screen before any request is sent.
		type(forget, R.id.et_sure_pwd, "654320");
		forget.findViewById(R.id.tv_sure).performClick();
		assertToast(R.string.input_unequal);
		type(forget, R.id.et_sure_pwd, "654321");
		forget.findViewById(R.id.tv_sure).performClick();
		Screens.waitToast(forget, R.string.update_su);
		assertTrue(forget.isFinishing());
		// A direct login with the new password through UserDataManager must answer with code 100,
		// showing that the server stored the change.
		assertEquals(100, code(UserDataManager.login("0", "0", "x_user", "654321", phone)));
	}

	@Test
	public void logOut() {
		String phone = Screens.newUser();
		Screens.login(phone);
		// Built through a controller so the test can pause and resume MainActivity around the
		// screens opened over it.
		ActivityController<MainActivity> controller = Screens.opened(Robolectric.buildActivity(MainActivity.class).setup());
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_main_more).performClick();
		Screens.idleFor(300);
		TextView header = main.findViewById(R.id.tv_user_nick_name);
		// The header masks the phone, keeping the first three and last four digits: 13712345678
		// shows as 137****5678. This assumes newUser phones start with 137.
		Screens.waitFor(() -> header.getText().toString().equals("137****" + phone.substring(7)));
		main.findViewById(R.id.ll_user_info).performClick();
		// Paused here so that the resume below imitates coming back to MainActivity.
		controller.pause();
		UserInfoActivity info = Screens.next(main, UserInfoActivity.class);
		Screens.waitFor(() -> phone.equals(((TextView) info.findViewById(R.id.tv_user_phone)).getText().toString()));
		info.findViewById(R.id.tv_exit_login).performClick();
		// Cancelling the confirmation dialog must leave the user logged in.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
		assertTrue(UserInfoUtils.isLogin(info));
		info.findViewById(R.id.tv_exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		assertFalse(UserInfoUtils.isLogin(info));
		// Confirming clears login_name to an empty string, opens the login screen and finishes the
		// profile.
		assertEquals("", UserInfoUtils.getUserInfo(info, "login_name"));
		Screens.next(info, LoginActivity.class);
		assertTrue(info.isFinishing());
		// back from the login screen: the user centre names no one
		controller.resume();
		// After the resume the header shows the user_login text instead of a masked phone.
		assertEquals(main.getString(R.string.user_login), header.getText().toString());
	}

	@Test
	public void userCentreHeaderAndProfile() {
		String phone = Screens.newUser();
		Screens.server();
		ActivityController<MainActivity> controller = Screens.opened(Robolectric.buildActivity(MainActivity.class).setup());
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_main_more).performClick();
		Screens.idleFor(300);
		main.findViewById(R.id.ll_user_info).performClick();
		Screens.next(main, LoginActivity.class);
		// Logging in while MainActivity is paused and then resuming it checks that the header
		// refreshes on resume, not only when the activity is created.
		controller.pause();
		Screens.login(phone);
		controller.resume();
		String nick = "137****" + phone.substring(7);
		TextView header = main.findViewById(R.id.tv_user_nick_name);
		Screens.waitFor(() -> nick.equals(header.getText().toString()));
		main.findViewById(R.id.ll_user_info).performClick();
		UserInfoActivity info = Screens.next(main, UserInfoActivity.class);
		// Waits until the phone appears anywhere in the window's text, which is when the profile
		// has loaded.
		Screens.waitFor(() -> Screens.text(info.getWindow().getDecorView()).contains(phone));
		// Without a nickname set, the profile shows the same masked phone as the header.
		assertEquals(nick, ((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString());
	}

	@Test
	public void changeTheAvatarFromTheAlbum() throws Exception {
		UserInfoActivity info = userInfo(Screens.newUser());
		// the phone's media store holds one photo, 400 x 300
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
		// The provider is created under MediaStore's authority, so the app's media queries reach
		// this single photo.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get().photo = photo;
		info.findViewById(R.id.ll_photo).performClick();
		photoWindow().findViewById(R.id.tv_window_camera).performClick();
		// The camera choice must start an image capture request; its result is then fed back as
		// cancelled before the album is tried.
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
		info.findViewById(R.id.ll_photo).performClick();
		photoWindow().findViewById(R.id.tv_window_album).performClick();
		// peek, unlike the get used above, leaves the request queued while its intent is kept for
		// the result.
		Intent album = shadowOf(info).peekNextStartedActivityForResult().intent;
		BaseSelectPhotoActivity select = Screens.next(info, BaseSelectPhotoActivity.class);
		GridView grid = select.findViewById(R.id.gv_select_photo);
		// The album grid fills asynchronously; the test waits until exactly the one photo is
		// listed.
		Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		// The picker's result code and intent are handed back to the profile, as the system would
		// deliver them.
		shadowOf(info).receiveResult(album, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		Screens.waitToast(info, R.string.upload_success);
		File small = new File(UserInfoUtils.getUserInfo(info, "head_img"));
		// The 400 x 300 photo must be stored locally as a small file 200 px wide.
		assertEquals(200, ImageIO.read(small).getWidth());
		// The server must report the uploaded avatar as an http URL.
		assertTrue(serverUser(info).getHead_img().startsWith("http://"));
	}

	/** The phone's media store: its photo list, and a scan that gives no content uri. */
	public static class Media extends ContentProvider {
		/**
		 * Must be assigned before the first query, which reads its path and length.
		 */
		File photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row holds two values, the path and then the byte length, so the projection asked
			// for must name exactly two columns; MatrixCursor rejects a row of any other length.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {photo.getPath(), photo.length()});
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers every method with an empty bundle.
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void changeTheNickname() {
		UserInfoActivity info = userInfo(Screens.newUser());
		info.findViewById(R.id.ll_nick_name).performClick();
		UpdateNickNameActivity nickName = Screens.next(info, UpdateNickNameActivity.class);
		// A single space counts as no name and is refused by the screen.
		type(nickName, R.id.et_nick_name, " ");
		nickName.findViewById(R.id.tv_sure).performClick();
		assertToast(R.string.input_nick_name);
		type(nickName, R.id.et_nick_name, "老酒客");
		Screens.idleFor(1500); // the profile's loads are answered: each answer closes the one progress dialog
		nickName.findViewById(R.id.tv_sure).performClick();
		Screens.waitToast(nickName, R.string.update_su);
		assertTrue(nickName.isFinishing());
		// The update's progress dialog must be closed by the time the screen finishes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("老酒客", UserInfoUtils.getUserInfo(info, "nick_name"));
		assertEquals("老酒客", serverUser(info).getNick_name());
	}

	@Test
	public void changeTheBoundPhoneInTwoSteps() {
		String phone = Screens.newUser();
		UserInfoActivity info = userInfo(phone);
		info.findViewById(R.id.ll_phone).performClick();
		UpdatePhoneActivity update = Screens.next(info, UpdatePhoneActivity.class);
		// Step one: confirming without a code is refused, then a code is sent to the current phone
		// and verified.
		update.findViewById(R.id.tv_sure).performClick();
		assertToast(R.string.input_verify_code);
		update.findViewById(R.id.tv_get_verify_code).performClick();
		Screens.waitToast(update, R.string.get_verify_code_su);
		type(update, R.id.et_verify_code, Screens.server().lastVerifyCode(phone));
		update.findViewById(R.id.tv_sure).performClick();
		Screens.waitToast(update, R.string.verify_su);
		// After verification the same screen moves to step two, which shows as its title changing
		// to bound_phone.
		assertEquals(update.getString(R.string.bound_phone), ((TextView) update.findViewById(R.id.tv_base_top_title)).getText().toString());
		String newPhone = freshPhone();
		type(update, R.id.et_log_phone, newPhone);
		// Clears the toasts shown so far, so the get_verify_code_su from step one cannot be
		// mistaken for the answer to this request.
		ShadowToast.reset();
		update.findViewById(R.id.tv_get_verify_code).performClick();
		Screens.waitToast(update, R.string.get_verify_code_su);
		type(update, R.id.et_verify_code, Screens.server().lastVerifyCode(newPhone));
		update.findViewById(R.id.tv_sure).performClick();
		Screens.waitToast(update, R.string.update_su);
		assertEquals(newPhone, UserInfoUtils.getUserInfo(update, "login_name"));
		assertEquals(newPhone, serverUser(update).getUser_tel());
	}

	@Test
	public void changeThePassword() {
		String phone = Screens.newUser();
		UserInfoActivity info = userInfo(phone);
		info.findViewById(R.id.tv_update_pwd).performClick();
		UpdatePwdActivity update = Screens.next(info, UpdatePwdActivity.class);
		// Screens.PASSWORD is the password newUser accounts log in with, as logInFromTheGate
		// shows.
		type(update, R.id.et_old_pwd, Screens.PASSWORD);
		type(update, R.id.et_new_pwd, "654321");
		type(update, R.id.et_sure_new_pwd, "654320");
		update.findViewById(R.id.tv_sure).performClick();
		assertToast(R.string.input_unequal);
		type(update, R.id.et_sure_new_pwd, "654321");
		update.findViewById(R.id.tv_sure).performClick();
		Screens.waitToast(update, R.string.update_su);
		assertTrue(update.isFinishing());
		// Same direct login check as after a reset: code 100 for the new password.
		assertEquals(100, code(UserDataManager.login("0", "0", "x_user", "654321", phone)));
	}

	@Test
	public void registerChecksInOrderThenTheServerAnswers() {
		String registered = Screens.newUser();
		RegisterActivity register = Screens.start(RegisterActivity.class, new Intent());
		View sure = register.findViewById(R.id.tv_register);
		// Each tap fixes only the field just reported, so the toasts show the checks in order:
		// phone, its format, password, confirmation, equality, code, protocol.
		sure.performClick();
		assertToast(R.string.input_reg_phone);
		// a mobile number: 11 digits, 1 then 3-9
		for (String notTel : new String[] {"12812345678", "1381234567", "138123456789", "1381234567a"}) {
			// The four values fail on the second digit, a length of 10, a length of 12 and a
			// letter.
			type(register, R.id.et_log_phone, notTel);
			sure.performClick();
			assertToast(R.string.phone_error);
		}
		type(register, R.id.et_log_phone, "19912345678");
		sure.performClick();
		assertToast(R.string.input_reg_pwd);
		type(register, R.id.et_log_pwd, Screens.PASSWORD);
		sure.performClick();
		assertToast(R.string.input_sure_pwd);
		type(register, R.id.et_sure_pwd, "1234567");
		sure.performClick();
		assertToast(R.string.input_unequal);
		type(register, R.id.et_sure_pwd, Screens.PASSWORD);
		sure.performClick();
		assertToast(R.string.input_verify_code);
		// Any non-empty code gets past the screen's checks; for a new phone the server then
		// rejects 000000 with code_error.
		type(register, R.id.et_verify_code, "000000");
		sure.performClick();
		assertToast(R.string.red_protocal);
		((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
		type(register, R.id.et_log_phone, freshPhone());
		sure.performClick();
		Screens.waitToast(register, R.string.code_error);
		// For a phone that is already registered, the server answers phone_exit instead, still
		// with the same wrong code.
		type(register, R.id.et_log_phone, registered);
		sure.performClick();
		Screens.waitToast(register, R.string.phone_exit);
	}

	@Test
	public void nicknameCountsGbkBytesUpTo32() {
		// 酒客abc is 2 Chinese characters at 2 GBK bytes each plus 3 letters, 7 bytes, so 32 - 7 =
		// 25 remain.
		UpdateNickNameActivity nickName = Screens.start(UpdateNickNameActivity.class, new Intent().putExtra("name", "酒客abc"));
		TextView limit = nickName.findViewById(R.id.tv_limit);
		EditText field = nickName.findViewById(R.id.et_nick_name);
		assertEquals(String.format(nickName.getString(R.string.text_limit), 25), limit.getText().toString());
		// 16 Chinese characters are 32 bytes, exactly the limit, so 0 remain.
		field.setText("一二三四五六七八九十一二三四五六");
		assertEquals(String.format(nickName.getString(R.string.text_limit), 0), limit.getText().toString());
		// 17 characters, 34 bytes, exceed the limit; the field is cut to 15 characters, 30 bytes,
		// which leaves 2.
		field.setText("一二三四五六七八九十一二三四五六七");
		assertEquals("一二三四五六七八九十一二三四五", field.getText().toString());
		assertEquals(String.format(nickName.getString(R.string.text_limit), 2), limit.getText().toString());
		// 36 ASCII characters at one byte each are cut to the first 32.
		field.setText("abcdefghijklmnopqrstuvwxyz0123456789");
		assertEquals("abcdefghijklmnopqrstuvwxyz012345", field.getText().toString());
		// Only the two over-limit inputs raised a toast, and the latest one is more_limit.
		assertEquals(2, ShadowToast.shownToastCount());
		assertToast(R.string.more_limit);
	}

	/** The code of a reply is Base64 in its JSON; the app's parser reads it. */
	private static int code(String reply) {
		return JsonParse.getResponceCode(reply);
	}

	// ---------------------------------------------------------------- helpers

	/** MainActivity on its "mine" tab, as the user reaches the account entries. */
	private static Activity userCentre() {
		Activity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_more).performClick();
		Screens.idleFor(300);
		return main;
	}

	/** Logs in, then opens the profile from the user-centre header. */
	private static UserInfoActivity userInfo(String phone) {
		// Logging in before MainActivity starts makes the header lead to the profile instead of
		// the login screen.
		Screens.login(phone);
		Activity main = userCentre();
		main.findViewById(R.id.ll_user_info).performClick();
		UserInfoActivity info = Screens.next(main, UserInfoActivity.class);
		TextView tel = info.findViewById(R.id.tv_user_phone);
		// Waits until the profile shows this phone, meaning its data has loaded.
		Screens.waitFor(() -> phone.equals(tel.getText().toString()));
		return info;
	}

	private static View photoWindow() {
		// The photo choices open in a popup window; this returns the newest popup's content.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String freshPhone() {
		// 135 followed by the last 8 digits of the microsecond clock: a clock of 123456789012
		// gives 13556789012. The result is 11 digits with a valid second digit, and it repeats
		// only after a whole multiple of 100 seconds.
		return "135" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A check of the screen's own: its toast shows at once, before any answer of the server. */
	private static void assertToast(int id) {
		// Compares with the latest toast only, so an earlier toast with the same text cannot
		// satisfy it unless nothing was shown since.
		assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
	}

	/** The user as the server holds it, read with the app's data manager. */
	private static UserInfoModel serverUser(Activity a) {
		// Looks the user up by the locally stored user_id, so it reads the account the app is
		// logged in as.
		String reply = UserDataManager.getUserInfo(UserInfoUtils.getUserInfo(a, "user_id"));
		return ModelUtils.getModel("code", "result", UserInfoModel.class, reply, true);
	}
}
