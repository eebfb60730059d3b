/*
 * Two-step phone-number change screen. First the current number, passed in as the "phone" extra,
 * is shown locked; the user requests a code and confirms it with safetyVerify. When that reply's
 * code is 100, is_update flips to true, the number field opens and is cleared, and the same
 * confirm button then sends updatePhone with the new number. Each request runs on its own thread
 * and posts a Message to handler, with `what` naming the request and `arg1` holding the parsed
 * response code, so all UI changes happen on the main thread. A Timer counts seconds down after a
 * code is sent, and while it is above zero further code requests are blocked.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener
{

	private EditText phoneEditText,codeEditText;
	private TextView getCodeTextView,sureTextView;
	/**
	 * Message kinds for handler's `what` field; each background request sets one and the Timer
	 * ticks use SHOW_TIME.
	 */
	private final int VERIFY = 1,GET_CODE = 2,SHOW_TIME = 3,UPDATE_PHONE = 4;
	/**
	 * Seconds left in the resend countdown; any value above 0 blocks the get-code click, and 0
	 * means the button is idle.
	 */
	private int seconds = 0;
	private Timer timer;
	/**
	 * False while the old number is being verified, true once a VERIFY reply returns code 100; it
	 * picks which request the confirm button sends and the idle label of the code button.
	 */
	private boolean is_update = false;
	@Override
	protected void initView()
	{
		View view = View.inflate(context, R.layout.activity_update_phone, null);
		phoneEditText = getView(view, R.id.et_log_phone);
		getCodeTextView = getView(view, R.id.tv_get_verify_code);
		codeEditText = getView(view, R.id.et_verify_code);
		sureTextView = getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues()
	{
		titleBaseTextView.setText(R.string.safety_verify);
		// Locked so the code goes to the current number during verification; the VERIFY reply with
		// code 100 unlocks it.
		phoneEditText.setText(getIntent().getStringExtra("phone"));
		phoneEditText.setEnabled(false);
	}

	@Override
	protected void initListeners()
	{
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_get_verify_code:
			// While a countdown runs the click is ignored without a toast.
			if(seconds <= 0){
				if(!TextUtils.isEmpty(phoneEditText.getText().toString().trim())){
					getVerifyCode();
				}else{
					showToast(R.string.input_reg_phone);
				}
			}
			break;
		case R.id.tv_sure:
			if(is_update){
				updatePhone();
			}else{
				safetyVerify();
			}
			break;

		default:
			break;
		}
	}
	
	private void updatePhone(){
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String user_tel = phoneEditText.getText().toString().trim();
		final String code = codeEditText.getText().toString().trim();
		if(TextUtils.isEmpty(user_tel)){
			showToast(R.string.input_reg_phone);
		}else if(TextUtils.isEmpty(code)){
			showToast(R.string.input_verify_code);
		}else{
			showProgressDialog(R.string.updating);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the main thread; only the integer response code crosses to the
					// handler, through arg1.
					String result = UserDataManager.updatePhone(code, user_tel, user_id);
					int responceCode = JsonParse.getResponceCode(result);
					Log.i("chh", "update result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_PHONE;
					msg.arg1 = responceCode;
					handler.sendMessage(msg);
					
				}
			}).start();
		}
	}
	
	private void safetyVerify(){
		// Reads the intent extra rather than the text field, so verification always targets the
		// number passed in.
		final String user_tel = getIntent().getStringExtra("phone");
		final String code = codeEditText.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			showToast(R.string.input_verify_code);
		}else {
			showProgressDialog(R.string.verifying);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = UserDataManager.safetyVerify(code, user_tel);
					int responceCode = JsonParse.getResponceCode(result);
					Log.i("chh", "safety result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = VERIFY;
					msg.arg1 = responceCode;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	public void getVerifyCode(){
		final String user_tel = phoneEditText.getText().toString().trim();
		// No progress dialog is opened here; the reply is handled under GET_CODE.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getVerifyCode(user_tel);
				int responceCode = JsonParse.getResponceCode(result);
				Log.i("chh", "verify code result is====" + result);
				Message msg = handler.obtainMessage();
				msg.arg1 = responceCode;
				msg.what = GET_CODE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message but the SHOW_TIME ticks, including GET_CODE replies, which
			// never opened a dialog.
			if (msg.what != SHOW_TIME) {
				dismissProgressDialog();
			}
			switch (msg.what) {
			case VERIFY:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.verify_su);
					is_update = true;
					titleBaseTextView.setText(R.string.bound_phone);
					phoneEditText.setEnabled(true);
					phoneEditText.setText("");
					codeEditText.setText("");
					// Resetting to 0 re-enables code requests for the new number; a Timer still
					// running sees 0 on its next tick, cancels itself and posts one SHOW_TIME,
					// which shows get_verify_code because is_update is now true.
					seconds = 0;
					getCodeTextView.setText(R.string.get_verify_code);
					sureTextView.setText(R.string.bound);
					break;
				case 101:
					showToast(R.string.code_error);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				case 104:
					showToast(R.string.code_time_out);
					break;
				default:
					showToast(R.string.verify_fa);
					break;
				}
				break;
			case GET_CODE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.get_verify_code_su);
					// The countdown starts only after the server accepts the request, so a failed
					// send can be retried at once.
					showTime();
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case SHOW_TIME:
				// At 0 the label depends on the step: send_again while verifying, get_verify_code
				// after switching to the new number.
				if(seconds == 0){
					if(is_update){
						getCodeTextView.setText(R.string.get_verify_code);
					}else{
						getCodeTextView.setText(R.string.send_again);
					}
				}else{
					// For example, with 42 seconds left the text is "42" followed by the
					// send_latter string.
					getCodeTextView.setText(seconds + getString(R.string.send_latter));
				}
				break;
			case UPDATE_PHONE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.update_su);
					// The new number is stored under "login_name" before the screen closes.
					UserInfoUtils.saveUserInfo(context, "login_name", phoneEditText.getText().toString().trim());
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 104:
					showToast(R.string.code_time_out);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				case 101:
					showToast(R.string.code_error);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	// Counts down from 60 seconds, refreshing the button text every second
	public void showTime(){
		// The first tick runs at once (delay 0) and lowers 60 to 59; after 60 ticks seconds is 0,
		// and the next tick cancels the Timer and posts the final label.
		seconds = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(seconds == 0){
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				}else {
					seconds--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
				
			}
		}, 0,1000);
	}

	// A running countdown stops with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}
