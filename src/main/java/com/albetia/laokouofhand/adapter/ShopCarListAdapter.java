/*
 * Binds shopping-cart rows (ShopCarModel) into list items that show a photo, name, spec label,
 * price, a selection checkbox and a tappable quantity. Ticking or unticking a row sets its
 * is_chooseIgnore flag to "1" or "0", moves choose_count, and sends the price × quantity change to
 * the owning fragment through setTotalMoneyAndNum. The last argument is true only when
 * choose_count equals the list size. Tapping the quantity opens an edit dialog; confirming sends
 * the new count to the server on a worker thread, and a Handler then updates the model, the label
 * and, for chosen rows, the fragment totals. choose_count is shared by both listener types, and
 * the caller seeds it through the constructor or setChoose_count.
 */
package com.albetia.laokouofhand.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.fragment.ShopCarListFragment;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 购物车商品列表适配器
 */
public class ShopCarListAdapter extends SimpleBaseAdapter<ShopCarModel> {

	/**
	 * Receives the running total money and quantity deltas from the checkbox and quantity
	 * listeners.
	 */
	private ShopCarListFragment fragment;

	// 记录选中购买的条目个数
	private int choose_count = 0;

	/**
	 * choose_count should equal the number of rows already flagged "1", because the all-chosen
	 * test compares it with list.size().
	 */
	public ShopCarListAdapter(Context context, List<ShopCarModel> list,
			ShopCarListFragment fragment, int choose_count) {
		super(context, list);
		this.choose_count = choose_count;
		this.fragment = fragment;
	}

	public int getChoose_count() {
		return choose_count;
	}

	public void setChoose_count(int choose_count) {
		this.choose_count = choose_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is built only for a freshly inflated view; recycled views reuse the one stored
		// in their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_car_list,
					null);
			holder = new ViewHolder();
			holder.checkBox = getViewByID(convertView, R.id.ck_iscl);
			holder.imageView = getViewByID(convertView, R.id.img_iscl);
			holder.nameTextView = getViewByID(convertView, R.id.tv_iscl_name);
			holder.ggTextView = getViewByID(convertView, R.id.tv_iscl_gg);
			holder.priceTextView = getViewByID(convertView, R.id.tv_iscl_price);
			holder.countTextView = getViewByID(convertView, R.id.tv_iscl_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCarModel model = list.get(position);
		// 加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(R.drawable.default_img, model.getGoods_photo(),
						holder.imageView);
		// 名称
		holder.nameTextView.setText(model.getGoods_name());
		// 规格
		String ggStr = model.getSpecification_name()
				+ model.getSpecification_value_name()
				+ model.getOther_specification_name()
				+ model.getOther_specification_value_name();
		// Picks the label form from which spec names are non-empty; e.g. Color/Red plus Size/L
		// gives "Color:Red;Size:L", and only Color/Red gives "Color:Red".
		if (TextUtils.isEmpty(ggStr)) {
			holder.ggTextView.setText("");
		} else if (!TextUtils.isEmpty(model.getSpecification_name())
				&& !TextUtils.isEmpty(model.getOther_specification_name())) {
			String gg = model.getSpecification_name() + ":"
					+ model.getSpecification_value_name() + ";"
					+ model.getOther_specification_name() + ":"
					+ model.getOther_specification_value_name();
			holder.ggTextView.setText(gg);
		} else {
			// Reached when at least one name is empty; with exactly one name present, exactly one
			// of these two branches writes the label.
			if (TextUtils.isEmpty(model.getSpecification_name())) {
				String gg = model.getOther_specification_name() + ":"
						+ model.getOther_specification_value_name();
				holder.ggTextView.setText(gg);
			}
			if (TextUtils.isEmpty(model.getOther_specification_name())) {
				String gg = model.getSpecification_name() + ":"
						+ model.getSpecification_value_name();
				holder.ggTextView.setText(gg);
			}
		}
		// 价格
		holder.priceTextView.setText("￥" + model.getGoods_price());
		// 未选中为0，选中为1
		if (model.getIs_chooseIgnore().equals("1")) {
			// The box is reset from the model on every bind, because a recycled view still carries
			// the previous row's state.
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// 数量
		holder.countTextView.setText(model.getBuy_num());
		// A click listener is used rather than a checked-change listener, so the setChecked calls
		// above never fire total updates; each bind replaces the listener with one holding this
		// position.
		holder.checkBox.setOnClickListener(new CheckBoxChangeListener(position));
		// 点击修改数量
		holder.countTextView.setOnClickListener(new ChangeGoodsNumListener(
				model, holder.countTextView));
		return convertView;
	}

	private class ViewHolder {
		CheckBox checkBox;// 选择框
		RoundImageView imageView;// 图片
		TextView nameTextView,// 名称
				ggTextView,// 规格
				priceTextView,// 价格
				countTextView;// 修改数量
	}

	/**
	 * CheckBox状态改变
	 * 
	 */
	private class CheckBoxChangeListener implements OnClickListener {
		// 条目的索引
		private int position;

		public CheckBoxChangeListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A CheckBox has already toggled when onClick runs, so isChecked is the new state.
			CheckBox checkBox = (CheckBox) v;
			// 0为没有被选中，1为被选中
			if (checkBox.isChecked()) {
				// e.g. price "12.5" and buy_num "2" send +25.0 and +2 when ticked, and −25.0 and
				// −2 when unticked.
				list.get(position).setIs_chooseIgnore("1");
				// 显示到底部的总价格，总数量
				float money = Float.parseFloat(list.get(position)
						.getGoods_price())
						* Integer.parseInt(list.get(position).getBuy_num());
				choose_count++;
				// The all-chosen flag goes true only when this tick makes every row chosen;
				// unticking always sends false.
				if (choose_count == list.size()) {
					fragment.setTotalMoneyAndNum(money, Integer.parseInt(list
							.get(position).getBuy_num()), true);
				} else {
					fragment.setTotalMoneyAndNum(money, Integer.parseInt(list
							.get(position).getBuy_num()), false);
				}
			} else {
				list.get(position).setIs_chooseIgnore("0");
				float money = Float.parseFloat(list.get(position)
						.getGoods_price())
						* Integer.parseInt(list.get(position).getBuy_num());
				choose_count--;
				fragment.setTotalMoneyAndNum(-money,
						-Integer.parseInt(list.get(position).getBuy_num()),
						false);
			}
		}

	}

	/**
	 * One instance is created per bind and holds that row's model and label, so the server reply
	 * updates the right row; each instance has its own dialog and Handler.
	 */
	private class ChangeGoodsNumListener implements OnClickListener {
		// 点击数量的model
		private ShopCarModel model;
		private static final int UPDATE_GOODS_NUM = 0;// 修改数量

		// 点击数量的控件，修改数量之后，迟点修改
		private TextView numTextView;

		public ChangeGoodsNumListener(ShopCarModel model, TextView numTextView) {
			super();
			this.model = model;
			this.numTextView = numTextView;
		}

		@Override
		public void onClick(View v) {
			// Only the quantity label opens the dialog; any other view id does nothing.
			switch (v.getId()) {
			case R.id.tv_iscl_count:// 库存(弹出选择框，选择数量)
				showChooseGoodsNumDialog();
				break;

			default:
				break;
			}
		}

		/**
		 * Kept as a field so the Handler can close it once the server replies.
		 */
		private Dialog dialog;

		/**
		 * 显示选择商品的数量的Dialog
		 */
		private void showChooseGoodsNumDialog() {
			// The dialog size is fixed at 220 × 150 dp, converted to pixels for this screen.
			dialog = new Dialog(context, R.style.choose_num_dialog);

			View dialogView = View.inflate(context, R.layout.dialog_choose_num,
					null);
			dialog.setContentView(dialogView);
			// 获取对话框的宽和高
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = DensityUtils.dip2px(context, 220);
			params.height = DensityUtils.dip2px(context, 150);
			dialog.getWindow().setAttributes(params);
			// dialog中的控件
			TextView addTextView = ViewHelper.getView(dialogView,
					R.id.tv_dialog_add);
			TextView reduceTextView = ViewHelper.getView(dialogView,
					R.id.tv_dialog_reduce);
			TextView sureTextView = ViewHelper.getView(dialogView,
					R.id.tv_dialog_choose_sure);
			TextView cancelTextView = ViewHelper.getView(dialogView,
					R.id.tv_dialog_choose_cancel);
			final EditText chooseNumEditText = ViewHelper.getView(dialogView,
					R.id.et_dialog_choose_num);// 数量输入框
			// 展示当前商品数量
			chooseNumEditText.setText(model.getBuy_num());
			// Puts the cursor after the current count.
			chooseNumEditText.setSelection(chooseNumEditText.getText().length());

			// 点击添加数量
			addTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// parseInt relies on the watcher below, which refills empty text with "1".
					int num = Integer.parseInt(chooseNumEditText.getText()
							.toString().trim());
					chooseNumEditText.setText((num + 1) + "");
				}
			});

			// 点击减少数量
			reduceTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(chooseNumEditText.getText()
							.toString().trim());
					// The count never drops below 1; at 1 a toast is shown instead.
					if (num > 1) {
						chooseNumEditText.setText((num - 1) + "");
					} else {
						TipUtils.showToast(context, R.string.buy_count_less);
					}
				}
			});
			// 监听数量输入框
			chooseNumEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String num_str = chooseNumEditText.getText().toString()
							.trim();
					// Calling setText here fires this watcher again, so leading zeros go one at a
					// time: "007" becomes "07", then "7".
					if (TextUtils.isEmpty(num_str)) {
						chooseNumEditText.setText("1");
					} else if (num_str.length() > 1 && num_str.startsWith("0")) {
						// 把前缀0都去掉，保证第一位一定为非零整数
						chooseNumEditText.setText(num_str.substring(1));
					}
					// 光标显示到尾部
					chooseNumEditText.setSelection(chooseNumEditText.getText()
							.toString().trim().length());
				}
			});
			// 点击确定提交数量的修改
			sureTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog stays open; the Handler dismisses it after the reply.
					String count = chooseNumEditText.getText().toString()
							.trim();
					updateShopCarCount(count);
				}
			});
			// 点击取消关闭dialog
			cancelTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		/**
		 * 修改商品数量
		 * 
		 * @param count
		 */
		private void updateShopCarCount(final String count) {
			// Shows a progress dialog, runs the request off the UI thread, then posts the response
			// code in arg1 and the requested count in arg2 to the Handler.
			final String shop_car_id = model.getShop_cart_id();
			TipUtils.showProgressDialog(context, R.string.updating);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String json = ShopDataManager.updateShopCarCount(
							shop_car_id, count);
					int code = JsonParse.getResponceCode(json);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					// The Handler uses this as the new buy_num when the update succeeds.
					msg.arg2 = Integer.parseInt(count);
					msg.what = UPDATE_GOODS_NUM;
					handler.sendMessage(msg);
				}
			}).start();

		}

		/**
		 * The Handler is created with the listener during getView, so it handles messages on that
		 * thread and may touch the views.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int code = msg.arg1;
				int arg = msg.arg2;
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case UPDATE_GOODS_NUM:
					// Both dialogs close on every reply code, success or failure.
					dialog.dismiss();
					switch (code) {
					case -1:// 网络异常
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:// 更新成功
						TipUtils.showToast(context, R.string.update_success);
						// Only chosen rows move the totals; e.g. old count 2, new 5, price 10
						// gives change_count 3 and money 30.
						if (model.getIs_chooseIgnore().equals("1")) {
							// 获取修改数量和之前数量的差值
							int change_count = arg
									- Integer.parseInt(model.getBuy_num());
							// 修改数量带来的价格差值
							float money = Float.parseFloat(model
									.getGoods_price()) * change_count;
							// 设置底部的总价格和总数量
							if (choose_count == list.size()) {
								fragment.setTotalMoneyAndNum(money,
										change_count, true);
							} else {
								fragment.setTotalMoneyAndNum(money,
										change_count, false);
							}
						}
						// 同时修改model和页面的数量
						model.setBuy_num(arg + "");
						numTextView.setText(arg + "");
						break;
					case 103:// 商品库存不足
						TipUtils.showToast(context, R.string.no_num);
						break;
					case 100001:
						TipUtils.showToast(context, R.string.data_error);
						break;
					default:
						TipUtils.showToast(context, R.string.update_failed);
						break;
					}
					break;
				default:
					break;
				}
			}
		};
	};
}
