/*
 * Lets the user pay an order with Alipay, WeChat, UnionPay or account balance, chosen in a radio
 * group. initValues reads the order name, serial number and amount from the intent, registers a
 * receiver for the pay_state_success broadcast and shows the amount. onClick starts the chosen
 * method. UnionPay and balance payments call the server on worker threads and post their codes to
 * handler, and Alipay posts its result there with what 10000. The UnionPay plugin reports back
 * through onActivityResult. Confirmed successes close the activity, some after setting RESULT_OK
 * for the caller.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.alipay.tools.AlipayTools;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.laokouofhand.utils.WJHTextUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;
import com.unionpay.UPPayAssistEx;

import net.sourceforge.simcpux.WXPayTools;

/**
 * 支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private TextView moneyCounTextView, surePayTextView;
	private RadioGroup radioGroup;
	private IntentFilter filter;
	private ExitReceiver receiver;
	/**
	 * The what values for balance-payment and UnionPay server results; they are handled separately
	 * from Alipay's 10000.
	 */
	private final int PAY = 5;
	private final int UNION=6;
	/**
	 * Starts at 0, so the Alipay branch runs unless the radio selection changes.
	 */
	private int check = 0;// 0代表支付宝，1代表微信，2代表银行卡，3代表余额支付
	private String order_name = "";// 订单名字(支付宝支付通知)
	private String order_sn = "";
	private String order_moeny = "";// 订单金额
	/**
	 * Written by the UnionPay worker only when the code is 100, and read by the UNION handler in
	 * that same case.
	 */
	private String tn = "";// 返回值
	// UPPayAssistEx.startPay 的返回值
	private static final int PLUGIN_NOT_INSTALLED = -1;
	/**
	 * Compared with the result of startPay to detect a plugin that is missing or needs an upgrade.
	 */
	private static final int PLUGIN_NEED_UPGRADE = 2;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {

				case PAY:
					switch (msg.arg1) {
						case -1:
							showToast(R.string.net_error);
							break;
						case 100:
							// On code 100, the order detail opens with the same order_id extra and
							// this screen closes.
							Intent intent = new Intent(context,ShopOrderDetailsActivity.class);
							intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
							startActivity(intent);
							finish();

							break;
						case 103:
							showToast(R.string.order_state_error);
							break;
						case 100001:
							showToast(R.string.data_error);
							break;
						default:
							showToast(R.string.pay_fail);
							break;
					}
					break;
				case UNION:
					switch (msg.arg1) {
						case -1:
							showToast(R.string.net_error);
							break;
						case 100:
							// If startPay reports the plugin missing or outdated, a browser page
							// for this order_sn opens, RESULT_OK is set and the activity closes.
							// Otherwise the plugin runs, and its outcome arrives in
							// onActivityResult.
							int ret= UPPayAssistEx.startPay(PayActivity.this, null, null, tn, "00");
							if(ret==PLUGIN_NEED_UPGRADE||ret==PLUGIN_NOT_INSTALLED){
								Intent payIntent=new Intent();
								payIntent.setAction("android.intent.action.VIEW");
								Uri content_url=Uri.parse("https://admin.shop.example/aunionpay/demo/utf8/Form_6_2_FrontConsume.aspx?order_sn="+order_sn);
								payIntent.setData(content_url);
								startActivity(payIntent);
								setResult(RESULT_OK);
								finish();
							}
							break;
						case 100001:
							showToast(R.string.data_error);
							break;
						default:
							showToast(R.string.pay_fail);
							break;
					}
					break;
					// 支付宝支付通知
				case 10000:
					// msg.obj holds the raw result string from AlipayTools. Only a success acts:
					// it sets RESULT_OK when the screen was opened from order details, then
					// closes. Any other outcome leaves the screen open without a message.
					String result = (String) msg.obj;
					if (AlipayTools.isSuccess(result)) {
						if (getIntent().getBooleanExtra("from_order_details", false)) {
							setResult(RESULT_OK);
						}
						finish();
					}
					break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_pay, null);
		moneyCounTextView = getView(view, R.id.tv_pay_money_count);
		surePayTextView = getView(view, R.id.tv_pay_sure);
		radioGroup = getView(view, R.id.rg_pay_way);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getString(R.string.pay));
		Intent intent = getIntent();
		order_name = intent.getStringExtra("order_name");
		order_sn = intent.getStringExtra("order_sn");
		order_moeny = intent.getStringExtra("order_moeny");
		filter = new IntentFilter();
		filter.addAction("pay_state_success");
		receiver = new ExitReceiver();
		// Registered here and unregistered in onDestroy, so the receiver is active for the life of
		// the activity.
		registerReceiver(receiver, filter);
		// The empty check only skips a missing or blank amount. A value that is not a number still
		// makes Float.parseFloat throw NumberFormatException.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("order_moeny"))) {
			String money_count_format = WJHFormatUtils.setDecimalCount(
					Float.parseFloat(getIntent().getStringExtra("order_moeny")), 2);
			String money_count = String.format(getString(R.string.pay_money_count),
					money_count_format);
			WJHTextUtils.setTextColor(moneyCounTextView, money_count,
					getResources().getColor(R.color.common_black), 0, 2);
		}
	}

	@Override
	protected void initListeners() {
		surePayTextView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the three listed maps to 3, the balance branch.
				if (checkedId == R.id.rb_pay_alipay) {
					check = 0;
				} else if (checkedId == R.id.rb_pay_wechat) {
					check = 1;
				} else if (checkedId == R.id.rb_pay_bank) {
					check = 2;
				} else {
					check = 3;
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// Reads the pay_result extra. Values other than success, fail and cancel (compared
			// ignoring case) show nothing and leave the screen open.
			String payResult=data.getExtras().getString("pay_result");
			if(payResult.equalsIgnoreCase("success")){
				showToast(R.string.pay_suc);
				finish();
			} else if(payResult.equalsIgnoreCase("fail")){
				showToast(R.string.pay_fail);
			}else if(payResult.equalsIgnoreCase("cancel")){
				showToast(R.string.pay_cancle);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_pay_sure:
				// Alipay and WeChat are handed straight to their tools. UnionPay and balance show
				// a progress dialog and finish in handler.
				if(check==0){
					AlipayTools.pay(PayActivity.this, handler, order_name, order_name,
							order_moeny, order_sn);
				}else if(check==1){
					WXPayTools.getInstance(context).pay(context, order_sn, order_moeny,
							order_name);
				}else if(check==2){
					unionPay();
					Log.i("lao", "papapapapap");
				} else if (check ==3) {
					pay();
				}
				break;
		}

	}

	/**
	 * 银联支付
	 */
	private void unionPay(){
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// UnionPay identifies the order by order_sn, while balance payment sends the
				// order_id extra instead.
				String result=UserDataManager.unionPay(order_sn);
				int code=JsonParse.getResponceCode(result);
				if(code==100){
					tn=JsonParse.getResult(result,"result","tn",0);
					Log.i("lao","tn=="+tn);
				}
				Message msg=handler.obtainMessage();
				msg.what=UNION;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 余额支付
	 */
	private void pay() {
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.orderPay(getIntent().getStringExtra(
						"order_id"));
				Log.i("chh", "result is ==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = PAY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}


	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same as the Alipay success branch: RESULT_OK is set only when the screen was opened
			// from order details, and then the activity closes.
			if (getIntent().getBooleanExtra("from_order_details", false)) {
				PayActivity.this.setResult(RESULT_OK);
			}
			finish();
		}
	}
}
