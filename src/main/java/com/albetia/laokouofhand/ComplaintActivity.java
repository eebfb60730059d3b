/*
 * A complaint form for the order named by the "order_id" extra. Submitting checks that the text is
 * not blank, shows a progress dialog, and sends the order id, stored user id and text from a
 * worker thread through ShopDataManager. The parsed response code is posted to handler in arg1.
 * handler closes the dialog and shows a toast for the outcome, and it closes the screen only on
 * success.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The message what value that marks a complaint reply in handler.
	 */
	private static final int ADD_COMPLAINT = 0;
	private EditText feedBackEditText;
	private TextView submitTextView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_complaint, null);
		feedBackEditText = getView(view, R.id.et_complaint);
		submitTextView = getView(view, R.id.tv_complaint_submit);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.complain);
		
		//设置这个参数，也可以滚动
		feedBackEditText.setMovementMethod(ScrollingMovementMethod
				.getInstance());
	}

	@Override
	protected void initListeners() {
		submitTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_complaint_submit:
			addComplaint();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_COMPLAINT:
				// arg1 holds the code from JsonParse: -1 is shown as a network error and 100 as
				// success; any other value is a failure.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.complain_success);
					// The screen closes only on success, so after an error the text stays and can
					// be sent again.
					finish();
					break;
				default:
					showToast(R.string.complain_fail);
					break;
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 添加投诉
	 */
	public void addComplaint(){
		// The inputs are read into final locals on the main thread, so the worker thread never
		// touches the views.
		final String user_id=UserInfoUtils.getUserInfo(context, "user_id");
		final String content=feedBackEditText.getText().toString().trim();
		final String order_id=getIntent().getStringExtra("order_id");
		
		// Because the text is trimmed, input made only of spaces counts as empty and sends no
		// request.
		if(TextUtils.isEmpty(content)){
			showToast(R.string.complain_hint);
		}else {
			showProgressDialog(R.string.submiting);
			new Thread(new Runnable() {
				
				@Override
					public void run() {
					  String json = ShopDataManager.addOrderComplaint(order_id, user_id, content);
					  int code = JsonParse.getResponceCode(json);
					  Message msg=handler.obtainMessage();
					  msg.arg1=code;
					  msg.what=ADD_COMPLAINT;
					  handler.sendMessage(msg);
				}
			}).start();
		}
	}
}
