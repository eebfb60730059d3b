/*
 * Drives the user-center screen: a profile header plus a menu of account, settings and help
 * entries. On resume it shows the locally stored nickname and avatar at once, then fetches fresh
 * user info on a worker thread, and the handler applies it and saves it locally. Every menu click
 * goes through onClick; the account-related entries open LoginActivity instead when no user is
 * logged in. Cache handling shares one path: clear(true) measures the image cache when the screen
 * starts, clear(false) deletes it, and both report back through a CLEAR_SAVE message whose Boolean
 * payload tells the handler which case it was. Version checking is handed to a VersionUtils
 * subclass that supplies the server's version data.
 */
package com.albetia.laokouofhand.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.laokouofhand.AboutUsActivity;
import com.albetia.laokouofhand.DeliveryAddressListActivity;
import com.albetia.laokouofhand.FeedBackActivity;
import com.albetia.laokouofhand.LoginActivity;
import com.albetia.laokouofhand.MyCollectListActivity;
import com.albetia.laokouofhand.MyCouponActivity;
import com.albetia.laokouofhand.NoticeListActivity;
import com.albetia.laokouofhand.ShopOrderListActivity;
import com.albetia.laokouofhand.UserInfoActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.RegisterModel;
import com.albetia.laokouofhand.model.VersionUpdateModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

@SuppressLint("DefaultLocale")
public class UserCenterFragment extends HHBaseFragment implements OnClickListener{

	private LinearLayout userInfoLayout,clearLayout;
	private RoundImageView userPhotoImageView;
	private TextView nickNameTextView,orderTextView,collectTextView,couponTextView,addressTextView,
	feedBackTextView,systemInfoTextView,updateTextView,sizeTextView,aboutUsTextView,shareTextView,serviceTextView,zshzTextView;
	/**
	 * Image cache size. The measuring worker sets it, the handler rescales it for display, and it
	 * is reset to 0 after a clear; onClick treats 0 as nothing to clear.
	 */
	private float size = 0;
	/**
	 * Message what codes shared by the worker threads and the handler below.
	 */
	private final int CLEAR_SAVE = 0;
	private	final int GET_USER_INFO = 1;
	/**
	 * Written by the getUserInfo worker thread and read by the handler only when the response code
	 * is 100.
	 */
	private RegisterModel model;
	private VersionUpdateModel updateModel;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_user_center, null);
		//头像
		userInfoLayout = getView(view, R.id.ll_user_info);
		userPhotoImageView = getView(view, R.id.iv_user_photo);
		//昵称
		nickNameTextView = getView(view, R.id.tv_user_nick_name);
		//我的订单
		orderTextView = getView(view, R.id.tv_my_order);
		//我的收藏
		collectTextView = getView(view, R.id.tv_my_collect);
		//我的优惠券
		couponTextView = getView(view, R.id.tv_my_coupon);
		//收货地址
		addressTextView = getView(view, R.id.tv_deliver_address);
		//意见反馈
		feedBackTextView = getView(view, R.id.tv_feed_back);
		//系统消息
		systemInfoTextView = getView(view, R.id.tv_system_info);
		//版本更新
		updateTextView = getView(view, R.id.tv_version_update);
		//招商合作
		zshzTextView = getView(view, R.id.tv_investment_cooperation);
		//清除缓存
		clearLayout = getView(view, R.id.ll_clear_save);
		//清除多少
		sizeTextView = getView(view, R.id.tv_save_size);
		//关于我们
		aboutUsTextView = getView(view, R.id.tv_about_us);
		//分享
		shareTextView = getView(view, R.id.tv_share);
		//客服
		serviceTextView = getView(view, R.id.tv_custom_service);
		addViewToContainer(view);
	}
	
	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		// Measures the cache without a progress dialog, so the size label is filled in when the
		// screen opens.
		clear(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!UserInfoUtils.isLogin(context)) {
			userPhotoImageView.setImageResource(R.drawable.default_head);
			nickNameTextView.setText(R.string.user_login);
		}else {
			// Starts a background refresh, while the lines below show the locally stored values
			// until the handler overwrites them.
			getUserInfo();
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_head
					, UserInfoUtils.getUserInfo(context, "head_img"), userPhotoImageView, true);
			nickNameTextView.setText(UserInfoUtils.getUserInfo(context, "nick_name"));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case CLEAR_SAVE:
				// obj is the isSize flag boxed by clear: true means a size was measured, false
				// means the cache was just deleted.
				boolean is_size = (Boolean) msg.obj;
				Log.i("lao", "size==" + is_size);
				if (is_size) {
					String showSize = "";
					// Sizes of 1024 or more are shown in the larger unit, e.g. 1536 becomes 1.5
					// and shows "1.50" followed by the Mb string; 300 shows "300.00" followed by
					// the kb string. The division changes the size field itself.
					if (size >= 1024) {
						size = size / 1024;
						String temp = String.format("%.2f", size);
						showSize = temp + getString(R.string.Mb);
					}else {
						String temp = String.format("%.2f", size);
						showSize = temp + getString(R.string.kb);
					}
					sizeTextView.setText(showSize);
				}else {
					sizeTextView.setText(R.string.size_zero);
					TipUtils.showToast(context, R.string.clear_success);
					// Resetting to 0 makes the next tap on the clear row show the no_clear toast
					// instead of starting another delete.
					size = 0;
				}
				break;
			case GET_USER_INFO:
				switch (msg.arg1) {
				// Success updates the avatar and nickname and saves the new model so the next
				// onResume can show it before any network call.
				case 100:
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_head
							, model.getHead_img(), userPhotoImageView, true);
					nickNameTextView.setText(model.getNick_name());
					UserInfoUtils.saveUserInfoByLogIn(context, model);
					break;
				// Code -1 shows a network-error toast; -2 and all other codes leave the screen
				// unchanged.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case -2:
					break;
				default:
					break;
				}
				break;
			}
		}
	};
	@Override
	protected void initListeners() {
		userInfoLayout.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		couponTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		feedBackTextView.setOnClickListener(this);
		systemInfoTextView.setOnClickListener(this);
		updateTextView.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		aboutUsTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		serviceTextView.setOnClickListener(this);
		zshzTextView.setOnClickListener(this);
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The stored user_id identifies which profile to fetch.
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.getUserInfo(user_id);
				// The model is parsed before the code is checked; the handler only reads it when
				// the code is 100.
				model = ModelUtils.getModel("code", "result",RegisterModel.class, result,true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "info result ==" + result);
				Message msg = handler.obtainMessage();
				msg.what = GET_USER_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// This and the other gated entries open LoginActivity when no user is logged in, and the
		// requested screen otherwise.
		case R.id.ll_user_info:
			if (!UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, LoginActivity.class);
			}else {
				intent = new Intent(context,UserInfoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_my_order:
			if (!UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, LoginActivity.class);
			}else {
				intent = new Intent(context,ShopOrderListActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_my_collect:
			if (!UserInfoUtils.isLogin(context)) {
				 intent = new Intent(context, LoginActivity.class);
			}else {
				 intent = new Intent(context, MyCollectListActivity.class);
				 // The is_collect extra is set only on the logged-in path, so the login screen
				 // receives no extras.
				 intent.putExtra("is_collect", true);
			}
			startActivity(intent);
			break;
		case R.id.tv_my_coupon:
			if (!UserInfoUtils.isLogin(context)) {
				 intent = new Intent(context, LoginActivity.class);
			}else {
				 intent = new Intent(context, MyCouponActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_deliver_address:
			if (!UserInfoUtils.isLogin(context)) {
				 intent = new Intent(context, LoginActivity.class);
			}else {
				 intent = new Intent(context, DeliveryAddressListActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_feed_back:
			 // Feedback opens without a login check.
			 intent = new Intent(context, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_system_info:
			if (!UserInfoUtils.isLogin(context)) {
				 intent = new Intent(context, LoginActivity.class);
			}else {
				intent = new Intent(context, NoticeListActivity.class);
				intent.putExtra("next", true);
				intent.putExtra("menu", true);
			}
			startActivity(intent);
			break;
		case R.id.tv_version_update:
			versionUpdate();
			break;
		case R.id.ll_clear_save:
			// Size is also 0 until the initial measurement finishes, so an early tap shows the
			// no_clear toast.
			if (size == 0) {
				TipUtils.showToast(context, R.string.no_clear);
			}else {
				clear(false);
			}
			break;
		case R.id.tv_about_us:
			intent = new Intent(context, AboutUsActivity.class);
			// The same AboutUsActivity serves both entries; only the mark extra differs ("1" here,
			// "6" for the cooperation entry).
			intent.putExtra("mark", "1");
			startActivity(intent);
			break;
		case R.id.tv_investment_cooperation:
			intent = new Intent(context, AboutUsActivity.class);
			intent.putExtra("mark", "6");
			startActivity(intent);
			break;
		case R.id.tv_custom_service:
			// ACTION_DIAL opens the dialer with the number from the kefu string resource filled
			// in; it does not place the call.
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + getString(R.string.kefu)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tv_share:
			HHShareModel shareModel = new HHShareModel();
			shareModel.setTitle(getString(R.string.share_title));
			shareModel.setDescription(getString(R.string.share_content));
			// The thumbnail is attached only when the drawable decodes to a bitmap; otherwise the
			// share goes without one.
			Bitmap  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			if (bitmap != null) {
				shareModel.setThumpBitmap(bitmap);
			}
			shareModel.setLinkUrl("http://admin.appstore.example/Mobile/Download.html");
			ShareUtils.getInstance().showShareWindow(getActivity(), shareModel);
		default:
			break;
		}
	}
	
	/**
	 * 版本更新
	 */
	public void versionUpdate()
	{
		// VersionUtils is given the apk save path under the base cache directory and calls back
		// getNewVersionInfo to learn what the server offers.
		new VersionUtils(context,ConstantParam.BASE_CACHR_DIR + "LaoKou.apk",true) {
			@Override
			public VersionModel getNewVersionInfo() {
				String result = UserDataManager.versinUpdate("2");
				updateModel = ModelUtils.getModel("code","result", VersionUpdateModel.class, result, true);
				VersionModel model = new VersionModel();
				Log.i("chh", "result ===" + result);
				// When parsing yields no model an empty VersionModel is returned, leaving
				// VersionUtils to handle missing fields.
				if (updateModel != null) {
					model.setAddress(updateModel.getAddress());
					model.setEditionName(updateModel.getVersion_name());
					model.setUpdateContent(updateModel.getUpdate_content());
					model.setUpdateTime(updateModel.getUpdate_time());
					model.setEditionNum(updateModel.getVersion_num());
				}
				return model;
			}
		}.getNewVersion();
	}
	
	/**
	 * 清除缓存
	 */
	private void clear(final boolean isSize){
		// Only deleting shows a progress dialog; the handler dismisses the dialog in both cases,
		// which is harmless when none is shown.
		if (!isSize) {
			showProgressDialog(R.string.clearing);
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (isSize) {
					// The file size is divided by 1024 once here, and the handler may divide it
					// again for display.
					size = FileUtils.getFileSize(ConstantParam.IMAGE_SAVE_CACHE)	/ 1024;	
				}else {
					FileUtils.deleteFile(ConstantParam.IMAGE_SAVE_CACHE);
				}
				Message msg = handler.obtainMessage();
				// isSize travels as the message payload so the single CLEAR_SAVE case can tell a
				// measurement from a deletion.
				msg.obj = isSize;
				msg.what = CLEAR_SAVE;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
