/*
 * Profile screen: getUserInfo fetches the user record for the stored "user_id" on a background
 * thread, parses it into model and posts the response code to handler. On code 100 the handler
 * fills the head image, nickname and phone. It runs from initValues, onResume and onLoad, so edits
 * made on child screens show on return. The rows open the nickname, phone and password screens
 * with current values; the photo row prepares a target file path and opens the picker, whose
 * result goes through updatePhoto to compress, upload and then show the new image. Logout clears
 * the stored user info and moves to the login screen.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.UserInfoModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.CircleImageView;
import com.albetia.zhangshanglaokou.R;

import java.io.File;

@SuppressLint("HandlerLeak")
public class UserInfoActivity extends BaseImageActivity implements View.OnClickListener
{

	private LinearLayout photoLayout, nickNameLayout, phoneLayout;
	private CircleImageView photoImageView;
	private TextView nickNameTextView, phoneTextView, updatePwdTextView,
			exitLogTextView;
	/**
	 * Message kinds for handler's `what` field.
	 */
	private final int GET_USER_INFO = 1, UPDATE_PHOTO = 2;
	/**
	 * Written by getUserInfo's worker thread before it posts its message; stays null until a reply
	 * has been parsed.
	 */
	private UserInfoModel model;
	/**
	 * Path of the compressed copy that is uploaded; set on the photo click, then read by the
	 * upload thread and by the handler on success.
	 */
	private String smallPath = "";

	@Override
	protected void initView()
	{
		View view = View.inflate(context, R.layout.activity_user_info, null);
		photoLayout = getView(view, R.id.ll_photo);
		photoImageView = getView(view, R.id.iv_user_photo);
		nickNameLayout = getView(view, R.id.ll_nick_name);
		nickNameTextView = getView(view, R.id.tv_nick_name);
		phoneLayout = getView(view, R.id.ll_phone);
		phoneTextView = getView(view, R.id.tv_user_phone);
		updatePwdTextView = getView(view, R.id.tv_update_pwd);
		exitLogTextView = getView(view, R.id.tv_exit_login);
		addViewToContainer(view);
	}

	@Override
	protected void initValues()
	{
		titleBaseTextView.setText(R.string.user_info);
		// The cache directory has to exist before compressed images are written into it.
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists())
		{
			file.mkdirs();
		}
		getUserInfo();
	}

	@Override
	protected void initListeners()
	{
		photoLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		updatePwdTextView.setOnClickListener(this);
		exitLogTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		getUserInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	@Override
	protected void onImageSelectFinish(String path, Intent intent)
	{
		updatePhoto(path);
	}

	// smallPath is kept when the screen is made again while the camera or album is open.
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("small_path", smallPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		smallPath = savedInstanceState.getString("small_path", "");
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_photo:
			// Both paths take the current milliseconds as the file name in the cache directory,
			// e.g. IMAGE_SAVE_CACHE + "<millis>.jpg".
			smallPath = ConstantParam.IMAGE_SAVE_CACHE
					+ System.currentTimeMillis() + ".jpg";
			savePath = ConstantParam.IMAGE_SAVE_CACHE
					+ System.currentTimeMillis() + ".jpg";
			// The chosen image comes back later through onImageSelectFinish.
			showSelectPhotoWindow(false);
			break;
		case R.id.ll_nick_name:
			// The edit screens open once the user info has loaded.
			if (model == null) {
				break;
			}
			Intent intent = new Intent(context, UpdateNickNameActivity.class);
			intent.putExtra("name", model.getNick_name());
			startActivity(intent);
			break;
		case R.id.ll_phone:
			if (model == null) {
				break;
			}
			Intent intent1 = new Intent(context, UpdatePhoneActivity.class);
			// This number is what UpdatePhoneActivity shows locked and verifies against.
			intent1.putExtra("phone", model.getUser_tel());
			startActivity(intent1);
			break;
		case R.id.tv_update_pwd:
			Intent intent2 = new Intent(context, UpdatePwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_exit_login:
			exitLogin();
			break;

		default:
			break;
		}
	}
	
	public void exitLogin(){
		DialogUtils.showOptionDialog(context, getString(R.string.sure_exit), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				// Stored info is cleared before the login screen starts, and this screen then
				// finishes.
				UserInfoUtils.resetUserInfo(context);
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	
	public void updatePhoto(final String path) {
		showProgressDialog(R.string.updating);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Compresses the picked file into smallPath; the upload sends that compressed
				// file, not the original.
				HHImageUtils.getInstance(
						ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path,200, 300 * 1024, smallPath, 200);
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.updatePhoto(smallPath, user_id);
				Log.i("chh", " smallPath=====" + smallPath);
				Log.i("chh", "user_id== " + user_id);
				Log.i("chh", " update photo result=====" + result);
				// The upload reply is Base64-decoded before its code is read, unlike the other
				// requests here.
				int responceCode = JsonParse.getResponceCode(Base64Utils.decode(result, Base64.NO_WRAP));
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_PHOTO;
				msg.arg1 = responceCode;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void getUserInfo() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.getUserInfo(user_id);
				// The model is assigned before the message is sent, so the handler can read it
				// when it gets code 100.
				model = ModelUtils.getModel("code", "result",
						UserInfoModel.class, result, true);
				int responceCode = JsonParse.getResponceCode(result);
				Log.i("chh", "info result ==" + result);
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = responceCode;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case UPDATE_PHOTO:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.upload_success);
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
							.loadImage(R.drawable.default_head, smallPath,
									photoImageView, true);
					// The local compressed path is saved under "head_img" and is also what the
					// image view loads.
					UserInfoUtils.saveUserInfo(context, "head_img", smallPath);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 104:
					showToast(R.string.not_upload);
					break;
				default:
					showToast(R.string.upload_failed);
					break;
				}
				break;
			case GET_USER_INFO:
				switch (msg.arg1) {
				case -1:
					// -1 leads to the load-failed state, 100 to success and filling the views, and
					// any other code to the no-data state.
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					setValueByModel();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Needs a non-null model; the handler calls it only after a GET_USER_INFO reply with code 100.
	 */
	public void setValueByModel() {
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(R.drawable.default_head, model.getHead_img(),
						photoImageView, true);
		nickNameTextView.setText(model.getNick_name());
		phoneTextView.setText(model.getUser_tel());
	}

}
