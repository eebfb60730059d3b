/*
 * Registers a new user by phone number, SMS verification code and password, with both network
 * calls made on worker threads. Each worker posts the server's response code to the main-thread
 * handler, which dismisses the progress dialog and maps the code to a toast. On a successful code
 * request, the handler starts a one-second Timer whose ticks also go through the handler to count
 * the button text down. The fields seconds and timerStarted are shared by the click handler, the
 * timer thread and the handler. A successful registration stores the parsed model, closes the
 * listed activities and opens MainActivity.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.RegisterModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private EditText phoneEditText,pwdEditText,codeEditText,checkPwdEditText;
	private TextView protocalTextView,getCodeTextView,sureTextView;
	private CheckBox protocalBox;
	/**
	 * Used as Message.what values so the one handler can tell a registration result, a
	 * code-request result and a countdown tick apart.
	 */
	private final int REGISTER = 1;
	private final int GET_CODE = 2;
	private final int SHOW_TIME = 3;
	private Timer timer;
	/**
	 * Countdown seconds left. While it is above 0, taps on the get-code button are ignored. It is
	 * written by the timer thread and read on the main thread.
	 */
	private int seconds = 0;
	/**
	 * Set on the registration worker thread before its message is sent, so the handler can save it
	 * when the code is 100.
	 */
	private RegisterModel model;
	/**
	 * Guards showTime against starting a second timer. It is set after a successful code request
	 * and cleared when the countdown reaches 0.
	 */
	private boolean timerStarted = false;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_register, null);
		phoneEditText = getView(view, R.id.et_log_phone);
		getCodeTextView = getView(view, R.id.tv_get_verify_code);
		codeEditText = getView(view,R.id.et_verify_code);
		pwdEditText = getView(view, R.id.et_log_pwd);
		checkPwdEditText = getView(view, R.id.et_sure_pwd);
		protocalBox = getView(view, R.id.cb_protocol);
		protocalTextView = getView(view, R.id.tv_protocol);
		sureTextView = getView(view, R.id.tv_register);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_register);
		protocalTextView.setText(Html.fromHtml(getString(R.string.register_protocal)));
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		protocalTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_verify_code:
			// A tap while seconds is above 0 does nothing. With an empty phone number it shows a
			// toast and sends no request.
			if(seconds<=0){
				if(TextUtils.isEmpty(phoneEditText.getText().toString().trim())){
				showToast(R.string.input_reg_phone);
			}else{
				getVerifyCode();
			}
			}
			break;
		case R.id.tv_register:
			register();
			break;
		case R.id.tv_protocol:
			Intent intent = new Intent(context, AboutUsActivity.class);
			intent.putExtra("mark", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public void register(){
		// The device id plus the suffix "_user" becomes the client id sent with the registration.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final String clientid= tm.getDeviceId();
		Log.i("app_log", "clientid ===="+clientid+"_user");
		final String verify_code = codeEditText.getText().toString().trim();
		final String login_pwd = pwdEditText.getText().toString().trim();
		final String login_name = phoneEditText.getText().toString().trim();
		String sure_pwd = checkPwdEditText.getText().toString().trim();
		// The checks run in this order and stop at the first failure, so only one toast shows. For
		// example, an empty password with the box unticked shows only input_reg_pwd.
		if(TextUtils.isEmpty(login_name)){
			showToast(R.string.input_reg_phone);
		}else if(!WJHFormatUtils.isTel(login_name)){
			showToast(R.string.phone_error);
		}else if(TextUtils.isEmpty(login_pwd)){
			showToast(R.string.input_reg_pwd);
		}else if(TextUtils.isEmpty(sure_pwd)){
			showToast(R.string.input_sure_pwd);
		}else if (!login_pwd.equals(sure_pwd)) {
			showToast(R.string.input_unequal);
		}else if(TextUtils.isEmpty(verify_code)){
			showToast(R.string.input_verify_code);
		}else if(!protocalBox.isChecked()){
			showToast(R.string.red_protocal);
		}else{
			// The REGISTER message dismisses this dialog whatever the result.
			showProgressDialog(R.string.registering);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Coordinates are stored as strings. If either is empty, or either parses as
					// negative, both are sent as "0". For example, la "31.2" and lo "-5" both
					// become "0".
					String la = UserInfoUtils.getUserInfo(context, "la");
					String lo = UserInfoUtils.getUserInfo(context, "lo");
					Log.i("app_log", "la is=="+la);
					Log.i("app_log", "lo is=="+lo);
					if(TextUtils.isEmpty(la)||TextUtils.isEmpty(lo)){
						la="0";
						lo="0";
					}else{
						float la_location = Float.valueOf(la);
						float lo_location = Float.valueOf(lo);
						if(la_location<0||lo_location<0){
							la="0";
							lo="0";
						}
					}
					// A blocking network call, which is why the whole step runs off the main
					// thread.
					String result = UserDataManager.register(la, lo, clientid+"_"+"user", verify_code, login_pwd, login_name);
					// The model is parsed from the same response before the message is sent, so
					// the handler reads a filled field on success.
					model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
					int code = JsonParse.getResponceCode(result);
					Log.i("app_log", "register result ==="+result);
					// arg1 carries the response code. The handler treats -1 as a network error.
					Message msg = handler.obtainMessage();
					msg.what = REGISTER;
					msg.arg1= code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	public void getVerifyCode(){
		// The phone number is read on the main thread before the worker starts, and the worker
		// only uses this captured string.
		final String user_tel = phoneEditText.getText().toString().trim();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getVerifyCode(user_tel);
				int code = JsonParse.getResponceCode(result);
				Log.i("app_log", "verify code result is===="+result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_CODE;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and toasts.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			 // The once-a-second countdown ticks leave the dialog of a pending request open.
			 if (msg.what != SHOW_TIME) {
				 dismissProgressDialog();
			 }
			switch (msg.what) {
			case REGISTER:
					// 100 is success, 103 to 106 each have their own message, and any other code
					// shows the generic failure.
					switch (msg.arg1) {
					case -1:
						showToast(R.string.net_error);
						break;
					case 100:
						showToast(R.string.register_su);
						// Saves the login data first, then finishes each activity ActivityUtils
						// reports alive, then starts MainActivity and finishes this screen.
						UserInfoUtils.saveUserInfoByLogIn(context, model);
						UserInfoUtils.saveUserInfo(context, "login_name", phoneEditText.getText().toString().trim());
						ArrayList<Activity> aliveActivity = ActivityUtils.getInstance().getAliveActivity();
						if(aliveActivity.size()>0){
							for (int i = 0; i < aliveActivity.size(); i++) {
								Activity activity = aliveActivity.get(i);
								Log.i("app_log", "finish==="+i);
								activity.finish();
							}
						}
						Intent intent = new Intent();
						intent.setClass(context, MainActivity.class);
						startActivity(intent);
						finish();
						break;
					case 103:
						showToast(R.string.phone_error);
						break;
					case 104:
						showToast(R.string.code_error);
						break;
					case 105:
						showToast(R.string.code_time_out);
						break;
					case 106:
						showToast(R.string.phone_exit);
						break;

					default:
						showToast(R.string.register_fa);
						break;
					}
				break;
			case GET_CODE:
					switch (msg.arg1) {
					case -1:
						showToast(R.string.net_error);
						break;
					case 100:
						showToast(R.string.get_verify_code_su);
						// showTime is called while timerStarted is still false, so its guard lets
						// the timer start. Setting the flag afterwards blocks a second timer.
						showTime();
						timerStarted=true;
						break;
					case 103:
						// Code 103 here shows phone_format, unlike the phone_error shown for 103
						// on registration.
						showToast(R.string.phone_format);
						break;

					default:
						showToast(R.string.get_fa);
						break;
					}
				break;
			case SHOW_TIME:
				// When seconds reaches 0, the countdown flag is cleared and the button asks the user to
				// send again.
				if(seconds==0){
					timerStarted=false;
					getCodeTextView.setText(R.string.send_again);
				}else{
					// For example, seconds = 59 shows "59" followed by the send_latter text.
					getCodeTextView.setText(seconds+getString(R.string.send_latter));
				}
				
				break;
				
			default:
				break;
			}
		}
	};
	
	public void showTime(){
		if(!timerStarted){
			// The first tick runs at once and moves 60 to 59. At one tick per second, seconds reaches 0
			// about 59 s later. The tick after that cancels the timer.
			seconds = 60;
			timer = new Timer();
			timer.schedule(new TimerTask(){  
				@Override
				public void run() {
					// Runs on the Timer thread, so the text changes only through SHOW_TIME
					// messages to the handler.
					if(seconds==0){
						timer.cancel();
						handler.sendEmptyMessage(SHOW_TIME);
					}else{
						seconds--;
						handler.sendEmptyMessage(SHOW_TIME);
					}
				}
			}, 0, 1000);
		}
	}

	// A running countdown stops with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null when no code was ever requested successfully.
		if (timer != null) {
			timer.cancel();
		}
	}
}
