/*
 * Shows an order confirmation screen for the cart items passed in by the caller, and submits the
 * order. initValues loads the goods and total from the launching intent and starts a background
 * fetch of the default address. The user then picks an address, delivery time, invoice details and
 * a coupon, and each choice comes back through onActivityResult into shared fields. The sure
 * button checks the address and time, asks for confirmation and calls addOrder, whose worker
 * thread posts the server code to handler. On success the handler opens either the order details
 * or the payment screen, broadcasts a cart refresh and closes this screen.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.laokouofhand.adapter.ShopGoodsListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.DeliveryAdressListModel;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.laokouofhand.utils.WJHJsonPareseUtils;
import com.albetia.laokouofhand.utils.WJHTextUtils;
import com.albetia.laokouofhand.view.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.Date;
import java.util.List;

/**
 * 确认订单页面
 * 
 */
public class ShopSureOrderActivity extends BaseDataActivity implements
		View.OnClickListener {

	/**
	 * GET_DEFAULT_ADDRESS and ADD_ORDER are Message.what values for handler, while
	 * GET_CHOOSE_ADDRESS, GET_INVOICE_INFO and GET_COUPON are request codes matched in
	 * onActivityResult.
	 */
	private static final int GET_DEFAULT_ADDRESS = 0;
	private static final int GET_CHOOSE_ADDRESS = 1;
	private static final int GET_INVOICE_INFO = 2;
	private static final int ADD_ORDER = 3;
	private static final int GET_COUPON = 4;
	private ListView listView;
	private View headView, headView2;
	private View footerView;
	/**
	 * Cart items from the intent extra "list"; the first item's name is sent to the payment
	 * screen, so the list must not be empty.
	 */
	private List<ShopCarModel> orderList;
	/**
	 * Delivery address, set by the default-address worker thread or by the address chooser; the
	 * sure button refuses to order while it or its id is null.
	 */
	private DeliveryAdressListModel model;
	private TextView finallyMoneyTextView, youHuiQuanTextView,
			sendTimeTextView, memoTextView, totalMoneyTextView, sureTextView,
			youHuiTextView;
	private RadioButton invoiceYesRadioButton, invoiceNoRadioButton;
	/**
	 * Invoice fields sent with the order; empty content and "0" mean no invoice, and addOrder
	 * sends is_invoice "1" only when invoice_content is non-empty.
	 */
	private String invoice_content = "", invoice_title = "0", invoice_info = "0";
	private String invoice_type = "0";
	/**
	 * coupon_id stays "0" until a coupon is chosen; final_money is the amount given to the payment
	 * screen, starting as the raw intent total and replaced once a coupon is applied.
	 */
	private String coupon_id = "0", final_money = "";
	/**
	 * True when the coupon covers the whole total, which sends a successful order to the order
	 * details screen instead of payment.
	 */
	private boolean pay = false;

	private ShopGoodsListAdapter adapter;
	private TextView chooseAddressTextView, addressTextView, consigneeTextView,
			telTextView;
	private RelativeLayout addressLayout, showAddressLayout, youHuiLayout;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before any branch so the dialog from addOrder closes whatever the result.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DEFAULT_ADDRESS:
				onFirstLoadSuccess();
				// Code 100 means the fetch succeeded and model was filled; any other code shows
				// the choose-address prompt instead.
				switch (msg.arg1) {
				case 100:// 获取成功
					setAddressInfo(true);
					break;
				default:// 获取失败
					setAddressInfo(false);
					break;
				}

				break;
			case ADD_ORDER:
				switch (msg.arg1) {
				case -1:// 网络错误
					showToast(R.string.net_error);
					break;
				case 100:// 下单成功
					// pay is true when the coupon brought the total to zero, so there is nothing
					// to pay and the new order is shown directly.
					if (pay) {
						Intent intent = new Intent(context,
								ShopOrderDetailsActivity.class);
						intent.putExtra("order_id", WJHJsonPareseUtils
								.getResponseInfo((String) msg.obj, "result",
										"order_id", true));
						startActivity(intent);
					} else {
						// Otherwise the payment screen gets the order id and number from the
						// response's result object, the first item's name and the amount after any
						// coupon.
						Intent intent = new Intent(context, PayActivity.class);
						intent.putExtra("order_id", WJHJsonPareseUtils
								.getResponseInfo((String) msg.obj, "result",
										"order_id", true));
						intent.putExtra("order_sn", WJHJsonPareseUtils
								.getResponseInfo((String) msg.obj, "result",
										"order_no", true));
						intent.putExtra("order_name", orderList.get(0)
								.getGoods_name());
						intent.putExtra("order_moeny", final_money);
						startActivity(intent);
					}

					// Both paths broadcast "refresh_car_list" locally so cart screens can reload,
					// then this screen closes.
					Intent intent = new Intent("refresh_car_list");
					LocalBroadcastManager.getInstance(context).sendBroadcast(
							intent);
					finish();
					break;
				case 103:// 不在活动时间内
					TipUtils.showToast(context, R.string.activity_no_start);
					break;
				case 104:// 活动已过期
					TipUtils.showToast(context, R.string.activity_is_end);
					break;
				case 105:// 产品库存不足
					TipUtils.showToast(context, R.string.no_num);
					break;
				case 100001:// 数据错误
					showToast(R.string.data_error);
					break;
				default:// 操作失败
					showToast(R.string.order_failed);
					break;
				}

				break;

			}

		}

	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_sure_order,
				null);
		listView = getView(view, R.id.lv_sso);
		finallyMoneyTextView = getView(view, R.id.tv_sso_total_money);
		sureTextView = getView(view, R.id.tv_sso_sure);

		footerView = View
				.inflate(context, R.layout.footer_shop_sure_order, null);
		headView2 = View.inflate(context, R.layout.head_shop_sure_order, null);

		youHuiQuanTextView = getView(footerView, R.id.tv_fsso_coupon);
		sendTimeTextView = getView(footerView, R.id.tv_fsso_send_time);
		invoiceYesRadioButton = getView(footerView, R.id.rb_fsso_yes);
		invoiceNoRadioButton = getView(footerView, R.id.rb_fsso_no);
		memoTextView = getView(footerView, R.id.tv_fsso_memo);
		totalMoneyTextView = getView(footerView, R.id.tv_fsso_total_money);
		youHuiTextView = getView(footerView, R.id.tv_fsso_you_hui);
		youHuiLayout = getView(footerView, R.id.rl_fsso_you_hui);

		headView = View.inflate(context,
				R.layout.include_common_address_choose, null);
		addressLayout = getView(headView, R.id.rl_icac_choose_address);
		showAddressLayout = getView(headView, R.id.rl_icac_show_address);
		chooseAddressTextView = getView(headView, R.id.tv_icac_choose_address);
		addressTextView = getView(headView, R.id.tv_icac_address);
		consigneeTextView = getView(headView, R.id.tv_icac_consignee);
		telTextView = getView(headView, R.id.tv_icac_tel);
		addViewToContainer(view);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.sure_order);
		getDefaultAddress();
		orderList = (List<ShopCarModel>) getIntent().getSerializableExtra(
				"list");
		// Headers and footer are added before setAdapter, which older ListView versions require;
		// the address header comes first, then the second header, the goods rows and the footer
		// holding the options and totals.
		listView.addHeaderView(headView);
		listView.addHeaderView(headView2);
		listView.addFooterView(footerView);
		// Starts as the unformatted float text, e.g. 12.5f gives "12.5", while the screen shows
		// the total passed through setDecimalCount with 2.
		final_money = new StringBuilder(String.valueOf(getIntent()
				.getFloatExtra("total_money", 0f))).toString();
		adapter = new ShopGoodsListAdapter(context, orderList);
		listView.setAdapter(adapter);
		float total_money = getIntent().getFloatExtra("total_money", 0f);
		String total_money_format = WJHFormatUtils.setDecimalCount(total_money,
				2);
		String total_money_str = String.format(
				getString(R.string.common_total_money_second),
				total_money_format);
		String finally_money_str = String.format(
				getString(R.string.common_total_money), total_money_format);
		totalMoneyTextView.setText(total_money_str);
		WJHTextUtils.setTextColor(finallyMoneyTextView, finally_money_str,
				getResources().getColor(R.color.common_gray_text), 0, 4);
	}

	@Override
	protected void initListeners() {
		addressLayout.setOnClickListener(this);
		invoiceYesRadioButton.setOnClickListener(this);
		invoiceNoRadioButton.setOnClickListener(this);
		sendTimeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		youHuiQuanTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the invoice screen without a saved result leaves invoice_content empty,
		// so the Yes button the user tapped is switched back to No.
		if (TextUtils.isEmpty(invoice_content)) {
			invoiceNoRadioButton.setChecked(true);
			invoiceYesRadioButton.setChecked(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing; data is read without a null check, so an OK result
		// must carry its extras.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CHOOSE_ADDRESS:// 选择新地址

				model = (DeliveryAdressListModel) data
						.getSerializableExtra("address_model");
				setAddressInfo(true);
				break;
			case GET_INVOICE_INFO:// 获取开发票信息
				// Stored as returned and sent unchanged by addOrder; onResume keeps Yes checked
				// only while invoice_content is non-empty.
				invoice_content = data.getStringExtra("invoice_content");
				invoice_title = data.getStringExtra("invoice_title");
				invoice_info = data.getStringExtra("invoice_info");
				invoice_type = data.getStringExtra("invoice_type");
				break;
			case GET_COUPON:// 优惠劵
				youHuiQuanTextView.setText(data.getStringExtra("coupon_name"));
				youHuiLayout.setVisibility(View.VISIBLE);
				String you_hui_money = String.format(
						getString(R.string.common_total_money_second),
						data.getStringExtra("coupon_money"));
				youHuiTextView.setText(you_hui_money);
				coupon_id = data.getStringExtra("coupon_id");
				// The discount is always taken from the original intent total, so a second coupon
				// replaces the first rather than stacking; coupon_money must parse as a float or
				// Float.parseFloat throws. Example: total 50 with coupon 60 gives -10, clamped to
				// 0 with final_money "0" and pay true; coupon 20 gives 30, formatted to two
				// decimals, sent as final_money with pay false.
				float money = getIntent().getFloatExtra("total_money", 0f)
						- Float.parseFloat(data.getStringExtra("coupon_money"));
				String money_str;
				if (money <= 0) {
					money = 0f;
					final_money = "0";
					money_str = WJHFormatUtils.setDecimalCount(money, 2);
					pay = true;
				} else {
					money_str = WJHFormatUtils.setDecimalCount(money, 2);
					final_money = money_str;
					pay = false;
				}
				String finally_money = String.format(
						getString(R.string.common_total_money), money_str);
				WJHTextUtils.setTextColor(finallyMoneyTextView, finally_money,
						getResources().getColor(R.color.common_gray_text), 0, 4);
				break;

			}

		}
	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		// user_id is read on the calling thread before the worker starts; the worker assigns model
		// itself and the handler reads it after the message arrives.
		final String user_id = UserInfoUtils
				.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShopDataManager.getDefaultAddress(user_id);
				// model is parsed from the response's result object, while the response code
				// travels separately in arg1.
				model = ModelUtils.getModel("code", "result",
						DeliveryAdressListModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_DEFAULT_ADDRESS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示或隐藏收货地址
	 * 
	 * @param haveDefault
	 *            是否有地址可显示
	 */
	private void setAddressInfo(Boolean haveDefault) {
		// model must be non-null when haveDefault is true; the address line joins province, city,
		// district and street with no separators.
		if (haveDefault) {
			showAddressLayout.setVisibility(View.VISIBLE);
			chooseAddressTextView.setVisibility(View.GONE);
			consigneeTextView.setText(String.format(
					getString(R.string.address_name), model.getConsignee()));
			telTextView.setText(model.getTel_phone());
			addressTextView.setText(String.format(
					getString(R.string.accept_address),
					model.getProvince_name()
							+ model.getCity_name()
							+ model.getDistrict_name()
							+ model.getAddress()));
		} else {
			showAddressLayout.setVisibility(View.GONE);
			chooseAddressTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加订单
	 */
	private void addOrder() {
		// View text and fields are read here on the calling thread and captured as finals, since
		// the worker thread must not touch views.
		final String arrive_time = sendTimeTextView.getText().toString().trim();
		final String is_invoice = TextUtils.isEmpty(invoice_content) ? "0"
				: "1";
		showProgressDialog(R.string.adding_order);
		final String user_id = UserInfoUtils
				.getUserInfo(context, "user_id");
		// onClick checks model and its id before this method can be reached.
		final String address_id = model.getAddress_id();
		final String shop_car_ids = getIntent().getStringExtra("shop_car_ids");
		final String memo = memoTextView.getText().toString().trim();

		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShopDataManager.addOrder(invoice_content,
						invoice_title, invoice_info, invoice_type, is_invoice,
						arrive_time, user_id, coupon_id, address_id, memo,
						shop_car_ids);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_ORDER;
				msg.arg1 = code;
				// The raw response goes in obj so the handler can pull order_id and order_no from
				// it on success.
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 
	 * 显示选择时间页面
	 * 
	 * @param textView
	 *            根据时间类型改变文本框内容的文本框
	 */
	private void showSelectTimeWindow(final TextView textView) {

		// Opens a Type.ALL picker at the bottom of parentBaseLayout, passing the current date. The
		// chosen time is written as yyyy-MM-dd, two spaces, HH:mm, and that text is what the sure
		// button checks and addOrder sends as arrive_time.
		final TimePopupWindow pickerPopWin = new TimePopupWindow(context,
				TimePopupWindow.Type.ALL);
		pickerPopWin
				.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						String formatDateString = FormatUtils
								.getFormatDateString("yyyy-MM-dd  HH:mm", date);
						textView.setText(formatDateString);

					}
				});
		pickerPopWin.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0,
				new Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sso_sure:// 确定下单
			// An order needs an address id, so a missing default or an unchosen address stops here
			// with a prompt.
			if (model == null || model.getAddress_id() == null) {
				showToast(R.string.choose_address);
				break;
			}
			String arrive_time = sendTimeTextView.getText().toString().trim();
			// Text still equal to the choose_send_time string is treated as unset, the same as
			// empty text.
			if (arrive_time.equals(getString(R.string.choose_send_time))
					|| TextUtils.isEmpty(arrive_time)) {
				showToast(R.string.choose_send_time);
				break;
			}
			Log.i("lao", "arrive_time=" + arrive_time + "=="
					+ model.getAddress_id());
			// Only the confirming listener submits the order; the other just closes the dialog.
			DialogUtils.showOptionDialog(context,
					getString(R.string.make_order_sure),
					new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							addOrder();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}, true);
			break;
		case R.id.tv_fsso_coupon:// 选择优惠券
			Intent intent = new Intent(context, MyCouponListActivity.class);
			intent.putExtra("choose_coupon", true);
			intent.putExtra("next", true);
			startActivityForResult(intent, GET_COUPON);
			break;
		case R.id.tv_fsso_send_time:// 选择送付时间
			showSelectTimeWindow(sendTimeTextView);
			break;
		case R.id.rb_fsso_yes:// 需要开具发票
			// Current invoice values are passed so the invoice screen can start from them; its
			// saved result replaces them in onActivityResult.
			Intent intent2 = new Intent(context, ShopInvoiceInfoActivity.class);
			intent2.putExtra("invoice_content", invoice_content);
			intent2.putExtra("invoice_title", invoice_title);
			intent2.putExtra("invoice_info", invoice_info);
			intent2.putExtra("invoice_type", invoice_type);
			startActivityForResult(intent2, GET_INVOICE_INFO);
			break;
		case R.id.rb_fsso_no:// 不需要开具
			// Resets to the same defaults as the field initializers, so addOrder sends is_invoice
			// "0".
			invoice_content = "";
			invoice_title = "0";
			invoice_info = "0";
			invoice_type = "0";
			break;
		case R.id.rl_icac_choose_address:// 选择地址
			// Opens the address list in choose mode; the picked model returns under
			// GET_CHOOSE_ADDRESS.
			Intent intent3 = new Intent(this,
					DeliveryAddressListActivity.class);
			intent3.putExtra("choose_receive_address", true);
			startActivityForResult(intent3, GET_CHOOSE_ADDRESS);
			break;
		}

	}

}
