/*
 * Login form that checks the phone number and password, then sends them with the device id and
 * stored coordinates on a worker thread. A Handler created with the activity receives the response
 * code and updates the UI. The worker parses the reply into the shared model field before it sends
 * the message, so the handler can store that model when the code is 100. A successful login closes
 * the screen, and every other result shows a toast.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.RegisterModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message "what" value that marks a login result for the handler.
	 */
	private final int LOGIN = 1;
	private EditText phoneEditText;
	private EditText pwdEditText;
	private TextView  loginTextView;
	private TextView forgetPwdTextView;
	private TextView registerTextView;
    /**
     * Written on the worker thread and read in the handler after the message arrives.
     */
    private RegisterModel model;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_login, null);
		phoneEditText =  getView(view, R.id.et_log_phone);
		pwdEditText =getView(view, R.id.et_log_pwd);
		loginTextView =getView(view, R.id.tv_login);
		forgetPwdTextView =getView(view, R.id.tv_forget_pwd);
		registerTextView = getView(view, R.id.tv_register);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_login);
	}

	@Override
	protected void initListeners() {
		forgetPwdTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			//登录
			login();
			break;
		case R.id.tv_register://跳转界面到注册界面
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forget_pwd://跳转到忘记密码界面
			Intent intent_forget = new Intent(context,
					ForgetPwdActivity.class);
			startActivity(intent_forget);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录
	 */
	public void login() {
		//获取手机唯一标识
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is sent to the server with "_user" appended as the client id.
		final String clientid = tm.getDeviceId() ;
        Log.i("chh", "clientid ===="+clientid+"_"+"user");
		//获取登录密码
		final String login_pwd = pwdEditText.getText().toString().trim();
		//获取登录用户名
		final String login_name = phoneEditText.getText().toString().trim();
		//判断输入账户
		 if (TextUtils.isEmpty(login_name)) {
			showToast(R.string.input_reg_phone);
		}
		 else if (!WJHFormatUtils.isTel(login_name))  {
				showToast(R.string.error_name_pwd);
		}
		 else if (TextUtils.isEmpty(login_pwd)) {
			showToast(R.string.input_reg_pwd);
		} else {
			// The dialog stays up until the handler dismisses it on any message.
			showProgressDialog(R.string.logining);
			new Thread(new Runnable() {
				
				public void run() {
					//获取已保存的位置信息
					String la = UserInfoUtils.getUserInfo(context, "la");
					String lo = UserInfoUtils.getUserInfo(context, "lo");
					Log.i("chh", "la is=="+la);
					Log.i("chh", "lo is=="+lo);
					float la_location=0;
					float lo_location=0;
					// If either coordinate is missing, or either is negative, both are sent as
					// "0"; e.g. la "31.2" and lo "-5" both become "0".
					if (TextUtils.isEmpty(la)||TextUtils.isEmpty(lo)){
						la="0";
						lo="0";
					}else {
						la_location = Float.valueOf(la);
						lo_location = Float.valueOf(lo);
						if(la_location<0||lo_location<0){
							la="0";
							lo="0";
						}
					}

					//接收服务器返回信息
					String result = UserDataManager.login(la,lo,  clientid+"_"+"user", login_pwd, login_name);
					// The code comes from the raw response; -1 means the network request failed.
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "login result ==="+result);
					Log.i("chh", "login_name"+login_name);
					//解析返回信息
					model = ModelUtils.getModel("code", "result",RegisterModel.class, result, true);
					Message msg = handler.obtainMessage();
					msg.what = LOGIN;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 *login功能用到的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Dismissed for every message so the dialog never outlives the request.
			dismissProgressDialog();
			switch (msg.what) {
			case LOGIN:
				switch (msg.arg1) {
				//网络连接失败
				case -1:
					showToast(R.string.net_error);
					break;
					//登录成功
				case 100:
					//获取用户信息并存储
					UserInfoUtils.saveUserInfoByLogIn(context, model);
					UserInfoUtils.saveUserInfo(context, "login_name", phoneEditText.getText().toString().trim());
					//退出此界面
					finish();
					break;
					//登录失败
				default:
					showToast(R.string.error_name_pwd);
					break;
				}
				break;

			}
		}
	};

	
}
