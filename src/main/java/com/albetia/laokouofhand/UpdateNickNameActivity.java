/*
 * Lets the user change their nickname, limited to 32 bytes in the GBK encoding. A text watcher
 * updates the remaining-byte label and trims overlong input as the user types. The confirm button
 * checks the text again and sends it on a worker thread. handler reads the response code, saves
 * the nickname locally and closes the screen on success.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.io.UnsupportedEncodingException;

/**
 * 修改昵称界面
 * 
 * 
 */
public class UpdateNickNameActivity extends BaseActivity
		implements View.OnClickListener {
	private EditText nickNameEditText;
	private TextView limitTextView;
	private TextView sureTextView;
	private final int UPADTE_NICK_NAME = 0x001;
	/* 昵称最大长度 */
	private int MAX_LENGTH = 32;
	/**
	 * Bytes left; onTextChanged updates it only while it is above zero.
	 */
	private int Rest_Length = MAX_LENGTH;
	/**
	 * Makes the "too long" toast show once per overflow, re-armed as soon as the text fits again.
	 */
	private boolean flag = true;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_update_nick_name,
				null);
		nickNameEditText = getView(view, R.id.et_nick_name);
		limitTextView = getView(view, R.id.tv_limit);
		sureTextView = getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.update_nick_name);
		String name = getIntent().getStringExtra("name");
		nickNameEditText.setText(name);
		try {
			// GBK counts ASCII as 1 byte and Chinese characters as 2, so "ab" plus two Chinese
			// characters is 6 bytes and leaves 26.
			if(name.getBytes("GBK").length >= MAX_LENGTH){
				limitTextView.setText(String.format(getString(R.string.text_limit),0));
			}else { 
				limitTextView.setText(String.format(getString(R.string.text_limit),(MAX_LENGTH-name.getBytes("GBK").length)));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case UPADTE_NICK_NAME:
				switch (msg.arg1) {
				// -1 is shown as a network error, 100 as success, and any other code as a failed
				// update.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					// 提示修改成功
					showToast(R.string.update_su);
					// 保存修改后的用户昵称
					UserInfoUtils.saveUserInfo(context, "nick_name",
							nickNameEditText.getText().toString().trim());
					// The nickname is saved locally only after the server reports success, using
					// the trimmed text.
					finish();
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

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		
		nickNameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Once Rest_Length reaches zero or below, it is no longer recomputed.
				if(Rest_Length > 0){
					try {
						Rest_Length = MAX_LENGTH - nickNameEditText.getText().toString().getBytes("GBK").length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = nickNameEditText.getText().toString().trim();
				try {
					if(str.getBytes("GBK").length > MAX_LENGTH){
						// Drops the last two characters; setText fires this watcher again, so
						// trimming repeats until the text fits.
						str = str.substring(0, str.length()-2);
						nickNameEditText.setText(str);
						if(flag){
							showToast(R.string.more_limit);
							flag = false;
						}
					}else {
						// Text fits, so the toast is re-armed and the label shows the bytes left.
						flag = true;
						Log.i("chh", "str.length is =="+str.getBytes("GBK").length);
						limitTextView.setText(String.format(getString(R.string.text_limit),(MAX_LENGTH-str.getBytes("GBK").length)));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				
				// setText moves the cursor to the start; this puts it back at the end of the
				// trimmed text.
				if (!TextUtils.isEmpty(nickNameEditText.getText().toString().trim())) {
					nickNameEditText.setSelection(
							nickNameEditText.getText().toString().trim().length());
				}
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		updateNickName();
	}

	/*
	 * 用户名，和利用SharedPreferences保存的用户id都不可以为空
	 * 
	 * 1.GBK编码格式字节长度超过32，要提示用户限制长度 2.点击确定以后其实直接返回一个json里面带有的修改结果
	 * 
	 * 3.修改成功然后关闭当前界面 4.修改失败提示修改失败
	 */

	public void updateNickName() {
		// The same trimmed text is checked, sent and later saved on success.
		final String str = nickNameEditText.getText().toString().trim();
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");

		if (TextUtils.isEmpty(str)) {
			showToast(R.string.input_nick_name);
		} else {
			/**
			 * 按照GBK编码来计算字节长度
			 */
			try {
				// Checked again here because typing only trims down to the limit, and the initial
				// name is never trimmed.
				if (str.getBytes("GBK").length > MAX_LENGTH) {
					showToast(R.string.more_limit);
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			showProgressDialog(R.string.updating);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = UserDataManager.updateNickName(str,
							user_id);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "update result ==" + result);
					// The code is handed to handler so the toast and finish run on the main
					// thread.
					Message message = handler.obtainMessage();
					message.what = UPADTE_NICK_NAME;
					message.arg1 = code;
					handler.sendMessage(message);
				}
			}).start();

		}

	}
}
