/*
 * Shows one shop order: its status, number, time, delivery address, goods list, memo and totals,
 * plus up to five footer action buttons chosen from the order's refund state and order state. Each
 * network call (load, delete, state change) runs on a worker thread and posts a Message to the
 * shared handler. In that Message, what names the request and arg1 carries the response code; the
 * handler treats 100 as success and -1 as a network failure. The loaded model is shared state:
 * handler cases and the local broadcast receiver edit its state fields, then redraw the header and
 * footer through setOrderHeadAndFooterValue. Footer clicks are dispatched by the button's visible
 * text, so the labels given to setFiveButtonValue decide which action a click runs.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.laokouofhand.adapter.ShopOrderDetailsGoodsAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.DeliveryAdressListModel;
import com.albetia.laokouofhand.model.ShopOrderDetailsGoodsModel;
import com.albetia.laokouofhand.model.ShopOrderDetailsModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.utils.WJHModelUtils;
import com.albetia.laokouofhand.utils.WJHTextUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 
 * Name：订单详细信息
 */
public class ShopOrderDetailsActivity extends BaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message "what" codes for the shared handler; GO_PAY is also the request code passed to
	 * startActivityForResult and checked in onActivityResult.
	 */
	private static final int GET_ORDER_DETAILS = 0;
	private static final int DELETE_ORDER = 1;
	private static final int UPDATE_ORDER_STATE = 2;
	private static final int GO_PAY = 3;

	private TextView orderStateTextView;
	private TextView orderNumberTextView;
	private TextView orderTimeTextView;
	private TextView receiverTextView;
	private TextView telTextView;
	private TextView addressTextView;
	private TextView totalMoneyTextView;
	private TextView totalNumTextView;

	/**
	 * Despite being an EditText, it only displays the order memo and is disabled once filled.
	 */
	private EditText msgTextView;

	private ListView listView;

	private View headView;
	private View footerView;

	private TextView orderTotalMoneyTextView;
	/**
	 * Footer action buttons, shown or hidden by setFiveButtonValue; onClick tells them apart by
	 * their text, not by position.
	 */
	private TextView firstTextView, secondTextView, thirdTextView,
			fourthTextView, fivthTextView;

	private RelativeLayout addrLayout;

	/**
	 * Null until the first load returns code 100, and replaced on every later reload; the
	 * receiver, the handler's update cases and the click actions all read it.
	 */
	private ShopOrderDetailsModel model;

	/**
	 * Goods of the last successful load; used to map list clicks to items and to name the order
	 * when paying.
	 */
	List<ShopOrderDetailsGoodsModel> list;

	private ShopOrderDetailsGoodsAdapter adapter;

	private DeliveryAdressListModel addressModel;

	/**
	 * Kept as fields so onDestroy can unregister the same receiver instance.
	 */
	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.order_details);
		// Header and footer go in before any adapter is set, since on older Android versions
		// ListView refuses headers added after setAdapter.
		listView.addHeaderView(headView);
		listView.addFooterView(footerView);
		registerLocalBroadcastReceiver();
		getOrderDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getOrderDetails();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterLocalBroadcastReceiver();
	}

	private void registerLocalBroadcastReceiver() {
		// 1、实例化BroadcastReceiver子类 &　IntentFilter
		intentFilter = new IntentFilter();
		// Only the "refresh_comment" action reaches LocalReceiver.
		intentFilter.addAction("refresh_comment");
		localReceiver = new LocalReceiver();
		// 2、获取LocalBroadcastManager实例
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		// 3、注册广播接收者
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	private void unRegisterLocalBroadcastReceiver() {
		// Guards the case where registration never ran, so unregister is only called on a
		// registered receiver.
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}

	/**
	 * On "refresh_comment", marks the goods item at "posi" as commented and, once no item's flag
	 * is "0", moves the order to state "5" with the already-reviewed status. Example: three goods
	 * all "0"; a broadcast with posi 1 marks the middle one, the loop meets item 0 still "0" and
	 * returns; only after the third item is marked does the state change.
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, so the first goods item gets marked.
			int posi = intent.getIntExtra("posi", 0);
			model.getOrdergoodslist().get(posi).setIs_comment("MQ==");
			adapter.notifyDataSetChanged();
			for (int i = 0; i < model.getOrdergoodslist().size(); i++) {
				// Only the exact string "0" counts as not yet reviewed; any other flag value
				// counts as done.
				if (model.getOrdergoodslist().get(i).getIs_comment()
						.equals("0")) {
					return;
				}
			}
			model.setOrder_state("5");
			model.setOrder_status(getString(R.string.common_already_ping_jia));
			// The adapter is not rebuilt here, so it keeps the order state it was built with; only
			// the header and footer show state "5".
			setOrderHeadAndFooterValue();
		}

	}

	@Override
	protected void initListeners() {
		firstTextView.setOnClickListener(this);
		secondTextView.setOnClickListener(this);
		thirdTextView.setOnClickListener(this);
		fourthTextView.setOnClickListener(this);
		fivthTextView.setOnClickListener(this);
		addrLayout.setOnClickListener(this);

		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		// listview 部分
		View contentView = View.inflate(context,
				R.layout.include_common_listview, null);

		listView = getView(contentView, R.id.lv_common);

		headView = View.inflate(context, R.layout.head_shop_order_details, null);

		orderStateTextView = getView(headView,
				R.id.tv_hssod_order_state);
		orderNumberTextView = getView(headView,
				R.id.tv_hssod_order_number);
		orderTimeTextView = getView(headView,
				R.id.tv_hssod_order_time);

		addrLayout = getView(headView,
				R.id.rl_order_detail_addr);

		receiverTextView = getView(headView, R.id.tv_icas_receiver);
		telTextView = getView(headView, R.id.tv_icas_tel);
		addressTextView = getView(headView, R.id.tv_icas_address);

		footerView = View.inflate(context, R.layout.footer_shop_order_details,
				null);

		msgTextView = getView(footerView, R.id.tv_fsod_message);
		totalMoneyTextView = getView(footerView,
				R.id.tv_fsod_total_money);
		totalNumTextView = getView(footerView,
				R.id.tv_fsod_total_num);

		firstTextView = getView(footerView, R.id.tv_icod_first);
		secondTextView = getView(footerView, R.id.tv_icod_second);
		thirdTextView = getView(footerView, R.id.tv_icod_third);
		fourthTextView = getView(footerView, R.id.tv_icod_fourth);
		fivthTextView = getView(footerView, R.id.tv_icod_fivth);

		orderTotalMoneyTextView = getView(footerView,
				R.id.tv_fsod_order_total_money);

		addViewToContainer(contentView);

	}
	
	private void getOrderDetails() {

		// Read from the launching intent on every call, so each reload fetches the same order.
		final String order_id = getIntent().getStringExtra("order_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShopDataManager.getOrderDetails(order_id);
				Log.i("lao", "detail--"+result);
				// The parsed model travels in the message; the handler takes it on the UI thread.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				// The model is parsed whatever the code is; the handler only reads msg.obj when
				// arg1 is 100.
				msg.obj = ModelUtils.getModel("code", "result", ShopOrderDetailsModel.class, result);
				msg.what = GET_ORDER_DETAILS;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Created on the thread that builds the activity, so every posted result is handled on the UI
	 * thread. The progress dialog is dismissed first, for every message type.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ORDER_DETAILS:
				// For a load, -1 shows the failed state, 100 the content, and any other code the
				// no-data state.
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					// A reload overwrites any local state edits made by the receiver or the update
					// cases with the server's values.
					model = (ShopOrderDetailsModel) msg.obj;
					onFirstLoadSuccess();
					setOrderDetailsValue();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case DELETE_ORDER:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.del_success);
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.del_failed);
					break;
				}
				break;
			case UPDATE_ORDER_STATE:
				switch (msg.arg1) {
				case 100:
					// arg2 carries the state that was requested. A refund request (7) sets refund
					// state "2", so the header switches to the refund-applied text with complain
					// and call buttons.
					if (msg.arg2 == 7) {
						TipUtils.showToast(context, R.string.apply_success);
						model.setRe_fund_state("2");
						model.setOrder_state("7");
						setOrderHeadAndFooterValue();
					} else if (msg.arg2 == 4) {
						showToast(R.string.sure_success);
						model.setOrder_state("4");
						model.setOrder_status(getString(R.string.wait_ping_jia));
						// Confirming receipt resets every goods item's review flag to "0" and
						// rebuilds the adapter with state "4", so the list can offer reviews and
						// LocalReceiver can count them down.
						for (int i = 0; i < model.getOrdergoodslist().size(); i++) {
							model.getOrdergoodslist().get(i).setIs_comment("0");
						}
						adapter = new ShopOrderDetailsGoodsAdapter(context,
								model.getOrdergoodslist(),
								model.getOrder_state(), model.getOrder_id());
						listView.setAdapter(adapter);
						setOrderHeadAndFooterValue();
					} else if (msg.arg2 == 6) {
						showToast(R.string.sure_success);
						model.setOrder_state("6");
						model.setOrder_status(getString(R.string.already_cancel));
						setOrderHeadAndFooterValue();
					}
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					// The failure toast depends on which state change was requested; any other
					// arg2 shows nothing.
					switch (msg.arg2) {
					case 7:
						showToast(R.string.apply_failed);
						break;
					case 4:
						showToast(R.string.sure_failed);
						break;
					case 6:
						showToast(R.string.cance_failed);
						break;
					}
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onLoad() {
		super.onLoad();
		getOrderDetails();
	}

	/**
	 * An empty or null label hides its button with GONE, which frees its space; callers pass ""
	 * for slots they don't want. Example: ("call", "cancel", "pay", "", "") shows three buttons
	 * and hides the fourth and fifth.
	 */
	private void setFiveButtonValue(String first, String second, String thrid,
			String fourth, String fivth) {

		if (!TextUtils.isEmpty(first)) {
			firstTextView.setVisibility(View.VISIBLE);
			firstTextView.setText(first);
		} else {
			firstTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(second)) {
			secondTextView.setVisibility(View.VISIBLE);
			secondTextView.setText(second);
		} else {
			secondTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(thrid)) {
			thirdTextView.setVisibility(View.VISIBLE);
			thirdTextView.setText(thrid);
		} else {
			thirdTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(fourth)) {
			fourthTextView.setVisibility(View.VISIBLE);
			fourthTextView.setText(fourth);
		} else {
			fourthTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(fivth)) {
			fivthTextView.setVisibility(View.VISIBLE);
			fivthTextView.setText(fivth);
		} else {
			fivthTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * The refund state picks the status text and buttons; only refund state 1 also looks at the
	 * order state. When the refund state is empty, the status line and buttons keep whatever they
	 * last showed, and so do unmatched states (for example refund 1 with order state 7). The order
	 * number and time lines are always rewritten.
	 */
	private void setOrderHeadAndFooterValue() {

		String order_number = String.format(
				getString(R.string.soda_order_number), model.getOrder_no());
		String order_time = String.format(getString(R.string.soda_order_time),
				model.getAdd_time());

		if (!TextUtils.isEmpty(model.getRe_fund_state())) {
			String order_state = "";
			switch (Integer.parseInt(model.getRe_fund_state())) {
			case 1:// 显示按钮
				order_state = String.format(
						getString(R.string.soda_order_state), model.getOrder_status());
				
				if (!TextUtils.isEmpty(model.getOrder_state())) {

					switch (Integer.parseInt(model.getOrder_state())) {
					case 1:
						setFiveButtonValue(getString(R.string.common_tel_customer),
								getString(R.string.common_cance_order),
								getString(R.string.common_go_pay), "", "");
						break;
					case 2:
						// Payment type "1" adds the daofu note in parentheses to the status and
						// offers cancel; any other payment type offers a refund request instead.
						if (model.getPay_ment_type().equals("1")) {
							setFiveButtonValue(
									getString(R.string.common_tel_customer),
									getString(R.string.common_cance_order), "",
									"", "");
							order_state = String
									.format(getString(R.string.soda_order_state),
											model.getOrder_status() + "("
													+ getString(R.string.daofu)
													+ ")");
						} else {
							setFiveButtonValue(
									getString(R.string.common_tel_customer),
									getString(R.string.common_apply_back), "",
									"", "");

						}
						break;
					case 3:

						// State 3 is the only one that offers "confirm order", which leads to
						// updateOrderState with 4.
						setFiveButtonValue(getString(R.string.common_complain),
								getString(R.string.common_tel_customer),
								getString(R.string.common_apply_back),
								getString(R.string.common_sure_order), "");
						break;

					case 4:

						setFiveButtonValue(getString(R.string.common_complain),
								getString(R.string.common_tel_customer), "",
								"", "");
						break;
					case 5:

						setFiveButtonValue(getString(R.string.common_complain),
								getString(R.string.common_tel_customer),
								getString(R.string.common_del_order), "", "");
						break;
					case 6:
						setFiveButtonValue(
								getString(R.string.common_tel_customer),
								getString(R.string.common_del_order), "", "",
								"");
						break;
					}
				}
				break;
			case 2:
				order_state = String.format(
						getString(R.string.soda_order_state),
						getString(R.string.apply_back_money));
				setFiveButtonValue(getString(R.string.common_complain),
						getString(R.string.common_tel_customer), "", "", "");
				break;
			case 3:
				order_state = String.format(
						getString(R.string.soda_order_state),
						getString(R.string.applying_back_money));
				setFiveButtonValue(getString(R.string.common_complain),
						getString(R.string.common_tel_customer), "", "", "");
				break;

			case 4:
				order_state = String.format(
						getString(R.string.soda_order_state),
						getString(R.string.applyed_back_money));
				setFiveButtonValue(getString(R.string.common_del_order), "",
						"", "", "");
				break;

			}

			WJHTextUtils.setTextColor(orderStateTextView, order_state,
					getResources().getColor(R.color.common_black), 0, 5);
		}

		WJHTextUtils.setTextColor(orderNumberTextView, order_number,
				getResources().getColor(R.color.common_black), 0, 5);
		WJHTextUtils.setTextColor(orderTimeTextView, order_time,
				getResources().getColor(R.color.common_black), 0, 5);

	}

	private void setOrderDetailsValue() {

		// Header and footer are filled first; the list and address below depend on the same model.
		setOrderHeadAndFooterValue();

		list = model.getOrdergoodslist();
		// The adapter is only replaced when goods exist; an empty or null list leaves the previous
		// adapter in place.
		if (list != null && list.size() != 0) {
			adapter = new ShopOrderDetailsGoodsAdapter(context, list,
					model.getOrder_state(), model.getOrder_id());
			listView.setAdapter(adapter);
		}

		// The address arrives as a nested value in the model and is parsed separately; if parsing
		// gives null, the address lines keep their earlier text.
		addressModel = WJHModelUtils.getModel(DeliveryAdressListModel.class,
				model.getAddressinfo(), true);
		if (addressModel != null) {

			receiverTextView.setText(String.format(
					getString(R.string.soda_receiver),
					addressModel.getConsignee()));
			telTextView.setText(addressModel.getTel_phone());

			// Province, city, district and street are joined with no separators.
			addressTextView
					.setText(String.format(
							getString(R.string.soda_address),
							addressModel.getProvince_name()
									+ addressModel.getCity_name()
									+ addressModel.getDistrict_name()
									+ addressModel.getAddress()));
		}

		msgTextView.setText(model.getMemo());
		msgTextView.setEnabled(false);

		totalNumTextView.setText(String.format(getString(R.string.order_num),
				model.getGoods_count()));
		// "Real pay" uses the order total fees, while the order-total line uses the goods total
		// fees.
		String total_money = String.format(
				getString(R.string.common_real_pay), model.getOrder_total_fees());
		
		String order_total_money = String.format(getString(R.string.fsod_order_total_money), model.getGoods_total_fees());
		
		WJHTextUtils.setTextColor(totalMoneyTextView, total_money,
				getResources().getColor(R.color.common_black), 0, 4);
		
		WJHTextUtils.setTextColor(orderTotalMoneyTextView, order_total_money, getResources().getColor(R.color.common_black), 0, 5);

	}

	/**
	 * Reads user_id on the UI thread before starting the worker; the handler's DELETE_ORDER case
	 * shows the toast and closes the activity on 100.
	 */
	private void deleteOrder() {

		TipUtils.showProgressDialog(context, R.string.deling_order);

		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");

		new Thread(new Runnable() {

			@Override
			public void run() {

				String result = ShopDataManager.delOrder(model.getOrder_id(),
						user_id);

				int code = JsonParse.getResponceCode(result);

				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = DELETE_ORDER;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * State 4 confirms receipt, 6 cancels and 7 requests a refund; only 7 needs a reason, and an
	 * empty one stops before any network call. Other values are sent with no progress dialog. The
	 * state goes to the server as a string, for example 4 becomes "4".
	 */
	private void updateOrderState(final String refund_reason,
			final int order_state) {
		switch (order_state) {
		case 4:
			showProgressDialog(R.string.suring_order);
			break;
		case 6:
			showProgressDialog(R.string.cancing_order);
			break;
		case 7:
			if (TextUtils.isEmpty(refund_reason)) {

				TipUtils.showToast(context,
						R.string.refund_reason_not_null);
				return;
			}
			showProgressDialog(R.string.appling_back_money);
			break;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {

				String result = ShopDataManager.updateOrderState(refund_reason,
						order_state + "", model.getOrder_id());

				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				// arg2 tells the handler which change this result belongs to.
				msg.arg2 = order_state;
				msg.what = UPDATE_ORDER_STATE;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Builds the refund-reason dialog; it is about 30dp narrower than the screen. Confirm trims
	 * the input and keeps the dialog open while it is empty.
	 */
	private void showBackMoneyDialog() {

		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		
		View view = View.inflate(context, R.layout.dialog_input_info, null);

		final EditText reasonEditText = ViewHelper.getView(view,
				R.id.et_back_reason);
		TextView cancelTextView = ViewHelper.getView(view,
				R.id.tv_back_cancel);
		TextView sureTextView = ViewHelper.getView(view,
				R.id.tv_back_sure);

		dialog.setContentView(view);
		// The window attributes are changed after setContentView and written back with
		// setAttributes so the new width applies.
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);

		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(reasonEditText.getText().toString()
						.trim())) {
					TipUtils.showToast(context, R.string.input_back_reason);
					return;
				}

				dialog.dismiss();
				updateOrderState(reasonEditText.getText().toString().trim(), 7);
			}
		});

		dialog.show();

	}

	/**
	 * Asks for confirmation with msg. On confirm, type 0 deletes the order and 4 or 6 changes its
	 * state; any other type only closes the dialog. Cancel always just closes it.
	 */
	private void changeOrderState(final String msg, final int type) {
		DialogUtils.showOptionDialog(context, msg,
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						switch (type) {
						case 0:
							deleteOrder();
							break;
						case 4:
							updateOrderState("", 4);
							break;
						case 6:
							updateOrderState("", 6);
							break;
						}
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK payment updates the screen here. The buttons and status switch to
		// wait-to-send at once; the onResume that follows reloads the order from the server.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case GO_PAY:

				setFiveButtonValue(getString(R.string.common_tel_customer),getString(R.string.common_apply_back), "", "", "");
				WJHTextUtils.setTextColor(orderStateTextView,
						getString(R.string.wait_send),
						getResources().getColor(R.color.common_black), 0, 5);
				break;

			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions count header rows, so the range check skips the header and footer. Example:
		// one header and three goods map positions 1..3 to items 0..2, while 0 (header) and 4
		// (footer) are ignored.
		if (position >= listView.getHeaderViewsCount()
				&& position <= (list.size() - 1 + listView
						.getHeaderViewsCount())) {

			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, GoodDetailActivity.class);
			intent.putExtra("image", list.get(posi).getGoods_photo());
			intent.putExtra("id", list.get(posi).getGoods_id());
			startActivity(intent);

		}
	}

	@Override
	public void onClick(View v) {
		// Every footer button lands here; the action comes from comparing its trimmed text with
		// string resources, so the labels used in setOrderHeadAndFooterValue must match these
		// comparisons exactly.
		switch (v.getId()) {
		case R.id.tv_icod_first:
		case R.id.tv_icod_second:
		case R.id.tv_icod_third:
		case R.id.tv_icod_fourth:
		case R.id.tv_icod_fivth:

			TextView textView = (TextView) v;
			String str = textView.getText().toString().trim();

			if (str.equals(getString(R.string.common_tel_customer))) {
				// ACTION_DIAL only opens the dialer with the support number filled in; the user
				// still places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getString(R.string.kefu)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (str.equals(context.getString(R.string.common_cance_order))) {
				// Cancel goes through the confirmation dialog as state 6.
				changeOrderState(getString(R.string.sure_cancel_order),6);
			} else if (str.equals(getString(R.string.common_go_pay))) {

				Intent intent = new Intent(this, PayActivity.class);
				intent.putExtra("order_sn", model.getOrder_no());
				intent.putExtra("order_moeny", model.getOrder_total_fees());
				// The pay screen gets the first goods item's name as the order name.
				intent.putExtra("order_name", list.get(0).getGoods_name());
				intent.putExtra("order_id", model.getOrder_id());

				// Tells PayActivity the payment started from this screen; the result returns under
				// GO_PAY.
				intent.putExtra("from_order_details", true);
				startActivityForResult(intent, GO_PAY);
			} else if (str.equals(getString(R.string.common_apply_back))) {
				// Shows the label as a toast, then the reason dialog that leads to
				// updateOrderState with 7.
				showToast(R.string.common_apply_back);
				showBackMoneyDialog();
			} else if (str.equals(getString(R.string.common_complain))) {
				Intent intent = new Intent(context, ComplaintActivity.class);
				intent.putExtra("order_id", model.getOrder_id());
				startActivity(intent);
			} else if (str.equals(getString(R.string.common_sure_order))) {
				// Confirming receipt maps to state 4; deletion below uses type 0.
				changeOrderState(getString(R.string.common_sure_order_hint),4);
			} else if (str.equals(getString(R.string.common_del_order))) {
				changeOrderState(
						context.getString(R.string.common_delete_order_hint),0);
			}

			break;
		}
	}
}
