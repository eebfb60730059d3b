/*
 * Password change form: updatePwd checks the old, new and confirm fields in that order and shows
 * the toast for the first empty one or for a mismatch. When all pass, it opens a progress dialog
 * and sends the change on a background thread. The reply code goes to handler as an UPDATE_PWD
 * message, where code 100 closes the screen and other codes show a toast.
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

@SuppressLint("HandlerLeak")
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener
{

	private EditText oldPwdEditText,newPwdEditText,surePwdEditText;
	private TextView sureTextView;
	/**
	 * The only message kind this screen's handler acts on.
	 */
	private final int UPDATE_PWD = 1;
	@Override
	protected void initView()
	{
		View view = View.inflate(context, R.layout.activity_update_pwd, null);
		oldPwdEditText = getView(view, R.id.et_old_pwd);
		newPwdEditText = getView(view, R.id.et_new_pwd);
		surePwdEditText = getView(view, R.id.et_sure_new_pwd);
		sureTextView = getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues()
	{
		titleBaseTextView.setText(R.string.update_pwd);
	}

	@Override
	protected void initListeners()
	{
		sureTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the confirm button has this listener, so the view id is not checked.
		updatePwd();
	}
	
	public void updatePwd(){
		// Values are trimmed, so a field of spaces counts as empty, and surrounding spaces are
		// dropped before comparing and sending.
		final String sure_pwd = surePwdEditText.getText().toString().trim();
		final String new_pwd = newPwdEditText.getText().toString().trim();
		final String old_pwd = oldPwdEditText.getText().toString().trim();
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		if(TextUtils.isEmpty(old_pwd)){
			showToast(R.string.input_old_pwd);
		}else if(TextUtils.isEmpty(new_pwd)){
			showToast(R.string.input_new_pwd);
		}else if(TextUtils.isEmpty(sure_pwd)){
			showToast(R.string.input_sure_new_pwd);
		}else if(!new_pwd.equals(sure_pwd)){
			showToast(R.string.input_unequal);
		}else{
			showProgressDialog(R.string.updating);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = UserDataManager.updatePwd(new_pwd, old_pwd, user_id);
					int responceCode = JsonParse.getResponceCode(result);
					Log.i("chh", "update pwd result ===" + result);
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_PWD;
					msg.arg1 = responceCode;
					handler.sendMessage(msg);
					
				}
			}).start();
		}
		
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each reply closes the dialog opened in updatePwd before the thread started.
			dismissProgressDialog();
			switch (msg.what) {
			case UPDATE_PWD:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.update_su);
					finish();
					break;
				// Here 103 maps to old_error, while the phone screen shows phone_format for the
				// same code.
				case 103:
					showToast(R.string.old_error);
					break;
				case -1:
					showToast(R.string.net_error);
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
	
}
