/*
 * Binds shopping-cart rows (image, name, specification text, price, quantity and a selection
 * checkbox) and keeps the hosting ShopCarActivity's running totals in step with user edits. A
 * checkbox click flips the row's is_chooseIgnore flag, adjusts choose_count and passes that row's
 * money and quantity as a positive or negative delta to setTotalMoneyAndNum, along with whether
 * every row is now selected. Tapping the quantity opens a dialog; confirming sends the new count
 * to ShopDataManager on a worker thread, and a main-thread Handler applies the server's answer.
 * choose_count is shared by both listeners and can be overwritten by the activity through its
 * setter.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.ShopCarActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 购物车列表的适配器
 */
public class ShopCarAdapter extends SimpleBaseAdapter<ShopCarModel>{
	/**
	 * Number of rows currently marked selected; the listeners only increment or decrement it and
	 * compare it with list.size(), so it is never recounted from the list itself.
	 */
	private int choose_count = 0;
	private ShopCarActivity activity;

	/**
	 * count is the initial selected count, which should match how many models already have
	 * is_chooseIgnore equal to "1".
	 */
	public ShopCarAdapter(Context context,  List<ShopCarModel> list,ShopCarActivity activity,int count) {
		super(context,list);
		this.choose_count = count;
		this.activity = activity;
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
		// Rows are recycled: a new view is inflated only when none is offered, and the holder
		// stored in its tag avoids repeated view lookups.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_shop_car_list, null);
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
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img, model.getGoods_photo(), holder.imageView);
		holder.nameTextView.setText(model.getGoods_name());
		// The four parts are joined only to test whether all of them are empty.
		String gg = model.getSpecification_name()+model.getSpecification_value_name()
				+model.getOther_specification_name()+model.getOther_specification_value_name();
		
		if (TextUtils.isEmpty(gg)) {
			holder.ggTextView.setText("");
		}else if(!TextUtils.isEmpty(model.getSpecification_name()) && !TextUtils.isEmpty(model.getOther_specification_name())){
			holder.ggTextView.setText(model.getSpecification_name()+":"+model.getSpecification_value_name()+";"+
			model.getOther_specification_name()+":"+model.getOther_specification_value_name());
		}else {
			if (TextUtils.isEmpty(model.getSpecification_name())) {
				holder.ggTextView.setText(model.getOther_specification_name()+":"+model.getOther_specification_value_name());
			}
			if (TextUtils.isEmpty(model.getOther_specification_name())) {
				holder.ggTextView.setText(model.getSpecification_name()+":"+model.getSpecification_value_name());
			}		
		}
		holder.priceTextView
		.setText("￥"+model.getGoods_price());
		// "1" marks a selected row; both branches set the checkbox because a recycled view may
		// still carry the previous row's state.
		if (model.getIs_chooseIgnore().equals("1")) {
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		
		holder.countTextView.setText(model.getBuy_num());
		// Listeners are created on every bind so they capture this row's position and model rather
		// than those of the row the view last showed.
		holder.checkBox.setOnClickListener(new CheckBoxChangeListener(position));
		holder.countTextView.setOnClickListener(new ChangeGoodsNumListener(model,holder.countTextView));
		
		return convertView;
	}
	
	/**
	 * Handles clicks on the row checkbox; by the time onClick runs the box has already toggled, so
	 * isChecked() gives the new state.
	 */
	private class CheckBoxChangeListener implements View.OnClickListener{
		private int position;
		public CheckBoxChangeListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			if (checkBox.isChecked()) {
				list.get(position).setIs_chooseIgnore("1");
				// Line total for this item. For example, price "12.5" with buy_num "3" gives 37.5.
				// The activity adds it as a delta.
				float money = Float.parseFloat(list.get(position).getGoods_price())*Integer.parseInt(list.get(position).getBuy_num());
				choose_count++;
				// The last flag tells the activity whether every item is now selected.
				if (choose_count == list.size()) {
					activity.setTotalMoneyAndNum(money,Integer.parseInt(list.get(position).getBuy_num()),true);
				}else {
					activity.setTotalMoneyAndNum(money,Integer.parseInt(list.get(position).getBuy_num()),false);
				}
				
			} else {
				list.get(position).setIs_chooseIgnore("0");
				// Unchecking sends the same amounts negated, and the all-selected flag is false
				// because this row is now unselected.
				float money = Float.parseFloat(list.get(position).getGoods_price())*Integer.parseInt(list.get(position).getBuy_num());
				choose_count--;
					activity.setTotalMoneyAndNum(-money,-Integer.parseInt(list.get(position).getBuy_num()),false);
				
			}
			
		}
	}
	
	
	/**
	 * Opens the quantity dialog for one model and, after the server accepts a new count, updates
	 * the model, the row's text and, for selected rows, the activity totals.
	 */
	private class ChangeGoodsNumListener implements View.OnClickListener{
		private static final int UPDATE_GOODS_NUM = 0;
		private Dialog dialog;
		private ShopCarModel model;
		private TextView numTextView;
		
		public ChangeGoodsNumListener(ShopCarModel model,TextView numTextView) {
			this.model = model;
			this.numTextView = numTextView;
		}
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_iscl_count:
				showChooseGoodsNumDialog();
				break;
	
			
			}
			
		}
		
		/**
		 *  显示选择商品数量的dialog
		 */
		private void showChooseGoodsNumDialog() {
			// The dialog is sized to 220 by 150 dp, converted to pixels for the current screen
			// density.
			dialog = new Dialog(context, R.style.choose_num_dialog);
			View view = View.inflate(context, R.layout.dialog_choose_num, null);
			dialog.setContentView(view);
			WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
			lParams.width = DensityUtils.dip2px(context, 220);
			lParams.height = DensityUtils.dip2px(context, 150);
			dialog.getWindow().setAttributes(lParams);
			TextView addTextView = ViewHelper.getView(view, R.id.tv_dialog_add);
			TextView reduceTextView = ViewHelper.getView(view, R.id.tv_dialog_reduce);
			TextView sureTextView = ViewHelper.getView(view, R.id.tv_dialog_choose_sure);
			TextView cancelTextView = ViewHelper.getView(view, R.id.tv_dialog_choose_cancel);
			
			final EditText chooseNumEditText = ViewHelper.getView(view, R.id.et_dialog_choose_num);
			chooseNumEditText.setText(model.getBuy_num());
			chooseNumEditText.setSelection(chooseNumEditText.getText().length());
			
			addTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The plus button has no upper bound; the server's reply decides whether a
					// count is accepted.
					int num = Integer.parseInt(chooseNumEditText.getText().toString().trim());
					chooseNumEditText.setText(num+1+"");
				}
			});
			
			reduceTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(chooseNumEditText.getText().toString().trim());
					// The minus button never goes below 1 and shows a toast instead.
					if (num>1) {
						chooseNumEditText.setText(num-1+"");
					}else {
						TipUtils.showToast(context, R.string.buy_count_less);
					}
				}
			});
			chooseNumEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Calling setText here re-enters this watcher, so leading zeros are stripped
					// one per pass: "007" becomes "07", then "7"; empty text becomes "1", which
					// needs no further change.
					String num_str = chooseNumEditText.getText().toString().trim();
					if (TextUtils.isEmpty(num_str)) {
						chooseNumEditText.setText("1");
					} else {
						if (num_str.length() > 1) {
							if (num_str.startsWith("0")) {
								chooseNumEditText.setText(num_str.substring(1));
							}
						}
					}
					// Keeps the cursor at the end after each rewrite.
					chooseNumEditText.setSelection(chooseNumEditText.getText().toString().trim().length());
				}
			});
			
			sureTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog stays open here; it is dismissed only when the handler receives
					// the server's reply.
					updateShopCarCount(chooseNumEditText.getText().toString().trim());
				}
			});
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		/**
		 * 更新购物车某个商品的数量
		 * @param count 新的数量
		 */
		private void updateShopCarCount(final String count) {
			
			// The cart id is read before the worker thread starts so the thread uses only captured
			// final values.
			final String shop_car_id =model.getShop_cart_id();
			TipUtils.showProgressDialog(context, R.string.updating);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The network request runs off the main thread; its result is handed back only
					// through the handler.
					String result = ShopDataManager.updateShopCarCount(shop_car_id, count);
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					// arg2 carries the requested count so the handler can apply it without
					// re-reading the dialog.
					msg.arg2 = Integer.parseInt(count);
					msg.what = UPDATE_GOODS_NUM;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is closed before any result code is examined.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				//修改商品数量
				case UPDATE_GOODS_NUM:
					dialog.dismiss();
					// Each response code shows a matching toast; only 100 changes the model and
					// totals.
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						TipUtils.showToast(context, R.string.update_success);
						if (model.getIs_chooseIgnore().equals("1")) {
							// Only selected rows contribute to the totals, so only they send a
							// delta. For example, price "12.5", old count 3 and new count 5 give
							// change_count 2 and money 25.0.
							int change_count = msg.arg2- Integer.parseInt(model.getBuy_num());
							float money = Float.parseFloat(model.getGoods_price())*change_count;
							if (choose_count==list.size()) {
								activity.setTotalMoneyAndNum(money,change_count,true);
								
							} else {
								activity.setTotalMoneyAndNum(money,change_count,false);
							}
							
						}
						// The new count is stored only after the delta above, which reads the old
						// buy_num.
						model.setBuy_num(msg.arg2+"");
						numTextView.setText(msg.arg2+"");
						break;
					case 100001:
						TipUtils.showToast(context, R.string.data_error);
						break;
					case 103:
						TipUtils.showToast(context, R.string.no_num);
						break;
					default:
						TipUtils.showToast(context, R.string.update_failed);
						break;
					}
					break;

				}
			}

		};
	}
	


	

	/**
	 * 列表控件类
	 */
	private class ViewHolder {
		/**
		 * View references cached for one recycled row view.
		 */
		CheckBox checkBox;
		RoundImageView imageView;
		TextView nameTextView,ggTextView,priceTextView,countTextView;
	}

}
