/*
 * Binds shop orders to list rows and turns each row's action buttons into order operations.
 * getView fills in the order number, date, count, total and the first goods item, then picks up to
 * five button labels from the order state and, for state 7, from the refund state. Each visible
 * button gets its own ServiceButtonClickListerner, which picks an action by comparing the button's
 * text with string resources. Those actions dial a number, open the pay, complaint or details
 * screen, or confirm and send a state change or a delete on a background thread. Results come back
 * through that listener's Handler, which shows a toast, edits or removes the list entry at the
 * stored position, and calls notifyDataSetChanged so getView rebinds the row.
 */
package com.albetia.laokouofhand.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.ComplaintActivity;
import com.albetia.laokouofhand.PayActivity;
import com.albetia.laokouofhand.ShopOrderDetailsActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.ShopOrderGoodsModel;
import com.albetia.laokouofhand.model.ShopOrderListModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.utils.WJHTextUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * Uses the list and context fields and getViewByID inherited from SimpleBaseAdapter; every change
 * this class makes to list is followed by notifyDataSetChanged.
 */
public class ShopOrderAdapter extends SimpleBaseAdapter<ShopOrderListModel> {

	/**
	 * Decides what a successful confirm, cancel or refund request does to the entry: with "0" the
	 * entry stays and its state fields are updated in place, with any other value it is removed
	 * from the list. Deletes remove it in both cases.
	 */
	private String order_mark = "0";

	public ShopOrderAdapter(Context context, List<ShopOrderListModel> list,String order_mark) {
		super(context, list);
		this.order_mark = order_mark;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so the view lookups run only when a
		// new row is inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_order, null);
			holder = new ViewHolder();
			holder.numberTextView = getViewByID(convertView,
					R.id.tv_iso_order_number);
			holder.dateTextView = getViewByID(convertView,
					R.id.tv_iso_order_date);
			holder.stateTextView = getViewByID(convertView,
					R.id.tv_iso_order_state);
			holder.numTextView = getViewByID(convertView,
					R.id.tv_iso_order_num);
			holder.moneyTextView = getViewByID(convertView,
					R.id.tv_iso_order_price);
			holder.imageView = getViewByID(convertView,
					R.id.img_common_goods);
			holder.nameTextView = getViewByID(convertView,
					R.id.tv_common_goods_name);
			holder.priceTextView = getViewByID(convertView,
					R.id.tv_common_goods_price);
			holder.firsTextView = getViewByID(convertView,
					R.id.tv_iso_first);
			holder.secondTextView = getViewByID(convertView,
					R.id.tv_iso_second);
			holder.thirdTextView = getViewByID(convertView,
					R.id.tv_iso_third);
			holder.fourTextView = getViewByID(convertView,
					R.id.tv_iso_fourth);
			holder.fivTextView = getViewByID(convertView,
					R.id.tv_iso_fivth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderListModel model = list.get(position);
		String order_number = String.format(
				context.getString(R.string.order_number), model.getOrder_no());
		String order_num = String.format(
				context.getString(R.string.order_num), model.getGoods_count());
		String money = String.format(context.getString(R.string.order_money),
				model.getOrder_total_fees());
		holder.numberTextView.setText(order_number);
		holder.dateTextView.setText(model.getAdd_time());
		holder.numTextView.setText(order_num);
		holder.moneyTextView.setText(money);
		// Only the first goods item is shown. An order with no goods shows none, whatever the
		// recycled row had.
		if (model.getOrdergoodslist() != null
				&& model.getOrdergoodslist().size() != 0) {
			holder.nameTextView.setText(model.getOrdergoodslist().get(0)
					.getGoods_name());
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(
							R.drawable.default_img,
							model.getOrdergoodslist().get(0).getGoods_photo(),
							holder.imageView);
			// The coloured span runs from index 0 to the price text's length plus one, e.g. a
			// price of "12.50" colours the first 6 characters of the formatted string.
			String price_num = String.format(
					context.getString(R.string.goods_num_price_format), model
							.getOrdergoodslist().get(0).getGoods_price(), model
							.getOrdergoodslist().get(0).getBuy_num());
			WJHTextUtils.setTextColor(holder.priceTextView, price_num, context
					.getResources().getColor(R.color.main_base_top), 0, model
					.getOrdergoodslist().get(0).getGoods_price().length() + 1);
		} else {
			holder.nameTextView.setText("");
			holder.priceTextView.setText("");
			holder.imageView.setImageResource(R.drawable.default_img);
		}
		// Set before the switch; state 2 with pay type "1" and the refund states 2, 3 and 4
		// overwrite it.
		holder.stateTextView.setText(model.getOrder_status());
		// The buttons are cleared first, so a recycled row keeps none of another order's; without
		// a state (or with one no branch knows) no button is shown.
		setFiveButtonValue(position, holder.firsTextView, holder.secondTextView, holder.thirdTextView,
				holder.fourTextView, holder.fivTextView, "", "", "", "", "");
		if(TextUtils.isEmpty(model.getOrder_state())){
			return convertView;
		}
		// The state must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException. Labels fill the buttons left to right, so their order sets which
		// button shows which action; e.g. state 3 gives complain, customer call, apply refund and
		// confirm receipt, and hides the fifth.
		switch (Integer.parseInt(model.getOrder_state())) {
		case 1:
			setFiveButtonValue(position, holder.firsTextView,
					holder.secondTextView, holder.thirdTextView,
					holder.fourTextView, holder.fivTextView,
					context.getString(R.string.common_tel_customer),
					context.getString(R.string.common_cance_order), context.getString(R.string.common_go_pay), "", "");
			break;
		case 2:
			// Pay type "1" keeps the cancel button and appends the daofu string to the status; any
			// other pay type offers a refund application instead. getPay_ment_type() must not be
			// null here, since equals is called on it.
			if (model.getPay_ment_type().equals("1")) {
				setFiveButtonValue(position, holder.firsTextView,
						holder.secondTextView, holder.thirdTextView,
						holder.fourTextView, holder.fivTextView,
						context.getString(R.string.common_tel_customer),
						context.getString(R.string.common_cance_order), "", "", "");
				// The concatenation turns a null status into "null" rather than throwing.
				holder.stateTextView.setText(model.getOrder_status() + "(" + context.getString(R.string.daofu) + ")");
			} else {
				setFiveButtonValue(position, holder.firsTextView,
						holder.secondTextView, holder.thirdTextView,
						holder.fourTextView, holder.fivTextView,
						context.getString(R.string.common_tel_customer),
						context.getString(R.string.common_apply_back), "", "", "");
			}
			break;
		case 3:// 已发货
			setFiveButtonValue(position, holder.firsTextView,
					holder.secondTextView, holder.thirdTextView,
					holder.fourTextView, holder.fivTextView,
					context.getString(R.string.common_complain),
					context.getString(R.string.common_tel_customer),
					context.getString(R.string.common_apply_back),
					context.getString(R.string.common_sure_order), "");
			break;
		case 4:// 待评价
			setFiveButtonValue(position, holder.firsTextView,
					holder.secondTextView, holder.thirdTextView,
					holder.fourTextView, holder.fivTextView,
					context.getString(R.string.common_complain),
					context.getString(R.string.common_tel_customer),
					context.getString(R.string.common_ping_jia), "", "");
			break;
		case 5:// 完成
			setFiveButtonValue(position, holder.firsTextView,
					holder.secondTextView, holder.thirdTextView,
					holder.fourTextView, holder.fivTextView,
					context.getString(R.string.common_complain),
					context.getString(R.string.common_tel_customer),
					context.getString(R.string.common_del_order), "", "");
			break;
		case 6://已取消
			setFiveButtonValue(position, holder.firsTextView,
					holder.secondTextView, holder.thirdTextView,
					holder.fourTextView, holder.fivTextView,
					context.getString(R.string.common_tel_customer),
					context.getString(R.string.common_del_order), "", "", "");
			break;
		case 7:// 退款
			// With an empty refund state, or one other than 2, 3 or 4, state 7 keeps the cleared
			// buttons and the plain status text.
			if(!TextUtils.isEmpty(model.getRe_fund_state())){
				switch (Integer.parseInt(model.getRe_fund_state())) {
				case 2://申请退款
					setFiveButtonValue(position, holder.firsTextView,
							holder.secondTextView, holder.thirdTextView,
							holder.fourTextView, holder.fivTextView,
							context.getString(R.string.common_complain),
							context.getString(R.string.common_tel_customer),
							"", "", "");
					// Refund states replace the order's status text with a fixed refund label.
					holder.stateTextView.setText(context.getString(R.string.apply_back_money));
					break;
				case 3://退款申请中
					setFiveButtonValue(position, holder.firsTextView,
							holder.secondTextView, holder.thirdTextView,
							holder.fourTextView, holder.fivTextView,
							context.getString(R.string.common_complain),
							context.getString(R.string.common_tel_customer),
							"", "", "");
					holder.stateTextView.setText(context.getString(R.string.applying_back_money));
					break;
				// A finished refund only allows deleting, so the delete label goes on the first
				// button.
				case 4:// 已退款
					setFiveButtonValue(position, holder.firsTextView,
							holder.secondTextView, holder.thirdTextView,
							holder.fourTextView, holder.fivTextView,
							context.getString(R.string.common_del_order),
							"", "", "", "");
					holder.stateTextView.setText(context.getString(R.string.applyed_back_money));		
					break;
				default:
					break;
				}
			}
			break;
		
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * An empty or null value hides the button and drops its listener, so no action stays tied to
	 * the previous order of a recycled row; a non-empty value shows it with a new listener bound
	 * to this position.
	 */
	private void setTextViewInfo(int position,TextView textView, String value) {
		if (TextUtils.isEmpty(value)) {
			textView.setVisibility(View.GONE);
			textView.setText(value);
			textView.setOnClickListener(null);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(value);
			textView.setOnClickListener(new ServiceButtonClickListerner(position));
		}
	}

	/**
	 * Always sets all five buttons, so each label passed as empty hides its button; callers pass
	 * labels in display order.
	 */
	private void setFiveButtonValue(int position,TextView firsTextView,
			TextView secondTextView, TextView thirdTextView,
			TextView fourTextView, TextView fivTextView, String firstValue,
			String secondValue, String thirdValue, String fourValue,
			String fivValue) {
		setTextViewInfo(position,firsTextView, firstValue);
		setTextViewInfo(position,secondTextView, secondValue);
		setTextViewInfo(position,thirdTextView, thirdValue);
		setTextViewInfo(position,fourTextView, fourValue);
		setTextViewInfo(position,fivTextView, fivValue);
	}

	/**
	 * One instance is made for each visible button on every bind. It keeps the list position from
	 * bind time and uses it for every list access, both in onClick and when the Handler applies a
	 * result.
	 */
	private class ServiceButtonClickListerner implements OnClickListener {
		
		int position;

		public ServiceButtonClickListerner(int position) {
			this.position = position;
		}

		/**
		 * DELETE_ORDER is both the Handler's what code for deletes and the delete type for
		 * changeOrderState, whose other types, 4 and 6, are target order states.
		 */
		private static final int DELETE_ORDER = 0;
		private static final int UPDATE_ORDER_STATE = 2;

		/**
		 * Built with the no-argument constructor, so it uses the looper of the thread that creates
		 * the listener, the one running getView; messages posted from the worker threads are
		 * handled there, where the views and list are touched.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is dismissed for every message, including updates that
				// showed none.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case UPDATE_ORDER_STATE:
					// arg1 is the response code from JsonParse.getResponceCode: -1 is treated as a
					// network error, 100 as success and any other code as failure; arg2 is the
					// order state that was requested.
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						switch (msg.arg2) {
						case 0:
							TipUtils.showToast(context, R.string.del_success);
							list.remove(position);
							notifyDataSetChanged();
							break;
						case 4:
							TipUtils.showToast(context, R.string.sure_success);
							// Example: confirming receipt in the "0" list sets state "4" and the
							// wait_ping_jia status, so the rebind shows complain, customer call
							// and the review button.
							if(order_mark.equals("0")){
								list.get(position).setOrder_state("4");
								list.get(position).setOrder_status(context.getString(R.string.wait_ping_jia));
							}else{
								list.remove(position);
							}
							notifyDataSetChanged();
							break;
						case 6:
							TipUtils.showToast(context, R.string.cance_success);
							if(order_mark.equals("0")){
								list.get(position).setOrder_state("6");
								list.get(position).setOrder_status(context.getString(R.string.already_cancel));
							}else{
								list.remove(position);
							}
							notifyDataSetChanged();
							break;
						// A successful refund request shows no toast; with order_mark "0", state 7
						// with refund state 2 makes the rebind show the apply_back_money status
						// and only the complain and customer call buttons.
						case 7:
							if(order_mark.equals("0")){
								list.get(position).setOrder_state("7");
								list.get(position).setRe_fund_state("2");
							}else{
								list.remove(position);
							}
							notifyDataSetChanged();
							break;
						default:
							break;
						}
						break;
					// Failures are reported by the requested state, and the list is left
					// unchanged.
					default:
						switch (msg.arg2) {
						case 4:
							TipUtils.showToast(context, R.string.sure_failed);
							break;
						case 6:
							TipUtils.showToast(context, R.string.cance_failed);
							break;
						case 7:
							TipUtils.showToast(context, R.string.apply_failed);
							break;

						default:
							break;
						}
						break;
					}
					break;
				// Deletes remove the entry whatever order_mark is; any code other than -1 and 100
				// shows the delete failure toast.
				case DELETE_ORDER:
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						TipUtils.showToast(context, R.string.del_success);
						list.remove(position);
						notifyDataSetChanged();
						break;
					default:
						TipUtils.showToast(context, R.string.del_failed);
						break;
					}
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void onClick(View v) {
			TextView textView = (TextView)v;
			// The action is chosen by the button's trimmed text, so each label set in getView must
			// equal one of these string resources; a text that matches none does nothing.
			String value = textView.getText().toString().trim();
			if (value.equals(context.getString(R.string.common_tel_customer))) {
				// ACTION_DIAL only opens the dialer with the number filled in;
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is not
				// an Activity.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+context.getString(R.string.kefu)));
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			} else if (value.equals(context.getString(R.string.common_cance_order))) {
				// 取消订单
				changeOrderState(context.getString(R.string.sure_cancel_order),6);
			} else if (value.equals(context.getString(R.string.common_del_order))) {
				// 删除订单
				changeOrderState(context.getString(R.string.common_delete_order_hint),DELETE_ORDER);
			} else if (value.equals(context.getString(R.string.common_go_pay))) {
				// 去付款
				Intent intent = new Intent(context, PayActivity.class);
				intent.putExtra("order_sn", list.get(position).getOrder_no());
				intent.putExtra("order_moeny", list.get(position).getOrder_total_fees());
				// The pay screen names the order after its first goods item; an order with no goods
				// gives an empty name. The pay button exists only for state 1.
				List<ShopOrderGoodsModel> goods = list.get(position).getOrdergoodslist();
				intent.putExtra("order_name", goods == null || goods.isEmpty() ? "" : goods.get(0).getGoods_name());
				intent.putExtra("order_id", list.get(position).getOrder_id());
				context.startActivity(intent);
			} else if (value.equals(context.getString(R.string.common_apply_back))) {
				// 申请退款
				showBackMoneyDialog();
			} else if (value.equals(context.getString(R.string.common_complain))) {
				// 投诉
				Intent intent = new Intent(context, ComplaintActivity.class);
				intent.putExtra("order_id", list.get(position).getOrder_id());
				context.startActivity(intent);
			} else if (value.equals(context.getString(R.string.common_ping_jia))) {
				// 评价
				Intent intent = new Intent(context, ShopOrderDetailsActivity.class);
				intent.putExtra("order_id", list.get(position).getOrder_id());
				context.startActivity(intent);
			} else if (value.equals(context
					.getString(R.string.common_sure_order))) {
				// 确认收货
				changeOrderState(context.getString(R.string.common_sure_order_hint),4);
			}
		}
		
		/**
		 * The dialog stays open while the reason is empty; a non-empty trimmed reason closes it
		 * and sends a state-7 request with that reason.
		 */
		private void showBackMoneyDialog() {
			final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
			View view = View.inflate(context, R.layout.dialog_input_info, null);
			final EditText reasonEditText = ViewHelper.getView(view, R.id.et_back_reason);
			TextView cancelTextView = ViewHelper.getView(view, R.id.tv_back_cancel);
			TextView sureTextView = ViewHelper.getView(view, R.id.tv_back_sure);
			dialog.setContentView(view);
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			// The dialog is the screen width minus 30dp wide, leaving a margin around it.
			attributes.width = ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 30);
			dialog.getWindow().setAttributes(attributes);
			cancelTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			sureTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(reasonEditText.getText().toString().trim())){
						TipUtils.showToast(context, R.string.input_back_reason);
					}else {
						dialog.dismiss();
						updateOrderState(reasonEditText.getText().toString().trim(), 7);
					}
				}
			});
			dialog.show();
		}

		/**
		 * The user id is read on the calling thread before the worker starts; the worker only
		 * makes the network call and posts the code with what set to DELETE_ORDER.
		 */
		private void deleteOrder() {
			TipUtils.showProgressDialog(context, R.string.deling_order);
			final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
			new Thread(new Runnable() {
				@Override
				public void run() {
					String netResult = ShopDataManager.delOrder(
							list.get(position).getOrder_id(), user_id);
					int code = JsonParse.getResponceCode(netResult);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = DELETE_ORDER;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * Shows a progress message chosen by the target state, then runs the request on a new
		 * thread. For state 7 an empty reason stops here with a toast and no request; states 4 and
		 * 6 come from changeOrderState with an empty reason.
		 */
		private void updateOrderState(final String refund_reason,final int order_state) {
			switch (order_state) {
			case 4:
				TipUtils.showProgressDialog(context, R.string.suring_order);
				break;
			case 6:
				TipUtils.showProgressDialog(context, R.string.cancing_order);
				break;
			case 7:
				if(TextUtils.isEmpty(refund_reason)){
					TipUtils.showToast(context, R.string.refund_reason_not_null);
					return;
				}
				TipUtils.showProgressDialog(context, R.string.appling_back_money);
				break;
			default:
				break;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The state is sent as its decimal text, e.g. 7 becomes "7".
					String netResult = ShopDataManager.updateOrderState(refund_reason,order_state+"",
							list.get(position).getOrder_id());
					int code = JsonParse.getResponceCode(netResult);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					// arg2 tells the Handler which state was requested, so it can pick the toast
					// and the change to the list.
					msg.arg2 = order_state;
					msg.what = UPDATE_ORDER_STATE;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		/**
		 * 改变订单状态，弹出提示框，确认选项
		 * 
		 * @param msg
		 *            提示信息
		 * @param type
		 *            0删除订单，4确认收货，6取消订单
		 */
		private void changeOrderState(String msg,final int type) {
			// Asks for confirmation first; only the positive button starts a request, and both
			// buttons close the dialog. Types other than 0, 4 and 6 only close it.
			DialogUtils.showOptionDialog(context, msg,
					new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View view) {
							dialog.dismiss();
							switch (type) {
							case DELETE_ORDER:
								deleteOrder();
								break;
							case 4:
								updateOrderState("", type);
								break;
							case 6:
								updateOrderState("", type);
								break;
							default:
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
	}

	/**
	 * Holds the row's views so a recycled row is rebound without looking them up again; the five
	 * button views are set only through setFiveButtonValue.
	 */
	private class ViewHolder {
		TextView numberTextView;
		TextView dateTextView;
		TextView stateTextView;
		TextView numTextView;
		TextView moneyTextView;
		RoundImageView imageView;
		TextView nameTextView;
		TextView priceTextView;
		TextView firsTextView;
		TextView secondTextView;
		TextView thirdTextView;
		TextView fourTextView;
		TextView fivTextView;
	}

}
