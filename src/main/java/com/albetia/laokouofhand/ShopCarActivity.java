/*
 * Shows the signed-in user's shopping cart, lets the user select rows, and supports deleting the
 * selected rows or passing them on to order confirmation. A background thread fetches the cart for
 * the stored user id, parses the rows into ShopCarModel, and posts the response code to the
 * handler, which builds the ShopCarAdapter and computes totals on the main thread. total_money and
 * total_num are running sums shared by every totals routine; each routine adds onto them, so any
 * full recompute must zero them first. Each model's is_chooseIgnore holds its selection ("1"
 * chosen, "0" not), and select-all, delete and pay all read it. A local "refresh_car_list"
 * broadcast clears the list and reloads it; the receiver is registered in initValues and removed
 * in onDestroy.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.laokouofhand.adapter.ShopCarAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.laokouofhand.utils.WJHTextUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
@SuppressLint("HandlerLeak")
public class ShopCarActivity extends BaseDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message.what codes that tell the handler which background job has finished.
	 */
	private static final int GET_SHOP_CAR_LIST = 0;// 获取购物车列表
	private static final int DEL_SHOP_CAR=1;//删除购物车
	private ListView listView;
	private CheckBox allChoseCheckBox;
	private TextView deleteTextView, payTextView, totalMoneyTextView,
			totalNumTextView;
	private ShopCarAdapter adapter;
	/**
	 * The worker thread in getShopCarList replaces this list wholesale; the main thread reads it
	 * only after the handler message arrives.
	 */
	private List<ShopCarModel> list;
	/**
	 * Running totals of the counted rows; setTotalMoneyAndNum(float, int, Boolean) adds deltas
	 * onto them rather than recomputing.
	 */
	private float total_money=0; 
	private int total_num = 0;
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;
	private LocalBroadcastManager localBroadcastManager;
	
	

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.fragment_shop_car_list, null);
		listView = getView(view, R.id.lv_scl);
		allChoseCheckBox = getView(view, R.id.ck_scl);
		deleteTextView = getView(view, R.id.tv_scl_delete);
		payTextView = getView(view, R.id.tv_scl_pay);
		totalMoneyTextView = getView(view, R.id.tv_scl_total_money);
		totalNumTextView = getView(view, R.id.tv_scl_total_num);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.shop_car);
		// Registered here and paired with the unregister call in onDestroy.
		registerLocalBroadcastReceiver();
		getShopCarList();
	}

	@Override
	protected void initListeners() {
		allChoseCheckBox.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
		payTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		// Reloads through the same background path as initValues.
		getShopCarList();
	}
	/**
	 * 注册广播接收器
	 */
	private void registerLocalBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_car_list");
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	/**
	 * 注销广播
	 */
	private void unRegisterLocalBroadcastReceiver() {
		// Makes the call a no-op when registration never happened.
		if (localBroadcastManager != null && localReceiver != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
	}
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Totals are zeroed and the list emptied before reloading, because the totals routine
			// adds onto the running values instead of recomputing them. There is no list yet when
			// the first load failed, and no adapter when it had no rows.
			total_money=0;
			total_num=0;
			if (list != null) list.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			getShopCarList();
		}

	}

	/**
	 * 获取购物车列表
	 */
	private void getShopCarList() {
		// The user id is read on the calling thread and captured for the worker.
		final String	user_id =UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.getShopCarList(user_id);
				Log.i("lao", "re=="+result);
				int code = JsonParse.getResponceCode(result);
				// Rows come from the "result" part of the response, with "code" as the status key.
				list = ModelUtils.getModelList("code", "result", ShopCarModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_SHOP_CAR_LIST;
				msg.arg1 = code;
				// The handler was created on the main thread, so everything it does to the UI runs
				// there.
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 通过设置购物车中点击商品进详情传递过来的结果设置钱和数量
	 */
	private void setChooseGoodsMoneyAndNum(){
		// Used when the activity was opened with a "shop_cart_id" extra: only the matching row is
		// counted, and every other row is marked "0". Example: with rows A (2 × 3.5) and B, and
		// the extra set to A's id, total_num becomes 2 and total_money 7.0.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getShop_cart_id().equals(getIntent().getStringExtra("shop_cart_id"))){
				int num =Integer.parseInt(list.get(i).getBuy_num());
				float money =  num* Float.parseFloat(list.get(i).getGoods_price());
				total_money+=money;
				total_num+=num;
			}else{
				list.get(i).setIs_chooseIgnore("0");
			}
		}
		totalNumTextView.setText(String.format(
				getString(R.string.shop_car_total_num),
				total_num+""));
		// The total is formatted to two decimals, placed into the string resource, and styled at
		// 14sp in orange.
		String total_money_str = WJHFormatUtils.setDecimalCount(
				total_money, 2);
		total_money_str = String.format(
				getString(R.string.common_total_money),
				total_money_str);
		WJHTextUtils
				.setTextSizeColorAndType(
						totalMoneyTextView,
						total_money_str,
						DensityUtils.sp2px(
								context,
								14),
						getResources()
								.getColor(
										R.color.common_orange),
						0, 5,
						total_money_str
								.length());
		// The select-all box is checked only when the one matching row is the whole cart.
		if(list.size()==1){
			allChoseCheckBox.setChecked(true);
		}else{
			allChoseCheckBox.setChecked(false);
		}
		// The last argument is 1 here, list.size() on a plain load and 0 after deletion, matching
		// the number of rows counted into the totals on each path.
		adapter = new ShopCarAdapter(context, list, this,1);
		listView.setAdapter(adapter);
	}
	/**
	 * 设置总价钱 数量
	 */
	private void setTotalMoneyAndNum() {

		// Sums every row into the shared totals. Rows 2 × 3.5 and 1 × 10 give total_money 17.0 and
		// total_num 3. An empty count or price ends the loop with a return, so the rows before it
		// are already added but the labels are not refreshed.
		for (int i = 0; i < list.size(); i++) {
			String goods_num_str =list.get(i).getBuy_num();
			String goods_price_str = list.get(i).getGoods_price();
			if(TextUtils.isEmpty(goods_num_str)||TextUtils.isEmpty(goods_price_str)){
				return;
			}
			total_money += Float.parseFloat(goods_price_str) * Integer.parseInt(goods_num_str);
			total_num += Integer.parseInt(goods_num_str);
		}
		// Zero deltas make this call only redraw the labels and check the select-all box.
		setTotalMoneyAndNum(0, 0, true);
	}

	/**
	 * 设置总价钱 数量
	 * @param money
	 *            增加的钱
	 * @param num
	 *            增加的数量
	 * @param flag
	 *            checkbox的状态
	 */
	public void setTotalMoneyAndNum(float money, int num, Boolean flag) {
		// Adds the deltas onto the shared totals and redraws both labels. With totals at 7.0 and
		// 2, a call with (10, 1, flag) shows 17.00 and 3.
		total_money += money;
		total_num += num;

		totalNumTextView.setText(String.format(
				getString(R.string.shop_car_total_num),
				total_num+""));
		String total_money_str = WJHFormatUtils.setDecimalCount(
				total_money, 2);
		total_money_str = String.format(
				getString(R.string.common_total_money),
				total_money_str);
		WJHTextUtils
				.setTextSizeColorAndType(
						totalMoneyTextView,
						total_money_str,
						DensityUtils.sp2px(
								context,
								14),
						getResources()
								.getColor(
										R.color.common_orange),
						0, 5,
						total_money_str
								.length());
		// The select-all state comes straight from the caller, not from the rows.
		allChoseCheckBox.setChecked(flag);
	}

	/**
	 * 改变单个item中的checkbox状态
	 * 
	 * @param position
	 *            第几个item
	 */
	private void changeItemState(int position, boolean isChecked) {
		// 得到第一个可显示控件的位置
		int first = listView.getFirstVisiblePosition();
		// 只有当要更新的view在可见的位置时才更新
		int posi = position - first;
		// Only rows now on screen are touched. The index is relative to the first visible row:
		// position 7 with the first visible at 5 maps to child 2.
		if (posi >= 0 && posi < listView.getChildCount()) {
			CheckBox checkBox = (CheckBox) listView.getChildAt(posi)
					.findViewById(R.id.ck_iscl);
			checkBox.setChecked(isChecked);
		}
	}
	/**
	 * 点击了选择所有购物车
	 */
	private void chooseAllShopCar() {
		// Both branches rebuild the totals from zero, so the old sums are cleared first.
		total_money = 0;
		total_num = 0;
		if (allChoseCheckBox.isChecked()) {
			float money = 0;
			int num = 0;
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIs_chooseIgnore("1");
				String goods_price_str = list.get(i).getGoods_price();
				String goods_num_str =list.get(i).getBuy_num();
				// An empty price or count returns early, before the choose count and totals are
				// updated.
				if(TextUtils.isEmpty(goods_price_str)||TextUtils.isEmpty(goods_num_str)){
					return;
				}
				money +=Float.parseFloat(goods_price_str) * Integer.parseInt(goods_num_str);
				num += Integer.parseInt(goods_num_str);
				// ListView positions include header views, so the header count offsets the row
				// index.
				changeItemState(listView.getHeaderViewsCount() + i, true);
			}
			adapter.setChoose_count(list.size());
			setTotalMoneyAndNum(money, num, true);
		} else {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIs_chooseIgnore("0");
				changeItemState(listView.getHeaderViewsCount() + i, false);
			}
			adapter.setChoose_count(0);
			setTotalMoneyAndNum(0, 0, false);
		}
	}
	/**
	 * 删除购物车
	 */
	private void delShopCar(){
		// Unchosen rows ("0") are kept in tempList, and the ids of chosen rows are joined with
		// "|". Ids 11 and 12 give "11|12|", which is trimmed to "11|12".
		List<ShopCarModel> tempList=new ArrayList<ShopCarModel>();
		String shop_car_ids="";
		for(int i=0;i<list.size();i++){
			if(list.get(i).getIs_chooseIgnore().equals("0")){
				tempList.add(list.get(i));
			}else{
				shop_car_ids+=list.get(i).getShop_cart_id()+"|";
			}
		}
		
		// If nothing is chosen, tempList is the same size as list and a toast asks for a choice.
		// The substring therefore only runs after at least one id ends in "|".
		if(tempList.size()==list.size()){
			TipUtils.showToast(context, R.string.choose_delete_goods);
		}else{
			final String shop_cart_id=shop_car_ids.substring(0, shop_car_ids.length()-1);
			final String user_id=UserInfoUtils.getUserInfo(context, "user_id");
			showProgressDialog(R.string.deling_shop_car);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result=ShopDataManager.delShopCar(user_id, shop_cart_id);
					int code =JsonParse.getResponceCode(result);
					Message msg=handler.obtainMessage();
					msg.what=DEL_SHOP_CAR;
					msg.arg1=code;
					// The surviving rows travel in msg.obj so the handler can replace the list
					// with them on success.
					msg.obj=tempList;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
	
	}
	/**
	 * 支付
	 */
	private void goPay(){
			// Chosen rows are gathered and their ids joined as in delShopCar. The running
			// total_money is passed on unchanged as the order amount.
			List<ShopCarModel> carList=new ArrayList<ShopCarModel>();
			String shop_car_ids="";
			for(int i=0;i<list.size();i++){
				if(list.get(i).getIs_chooseIgnore().equals("1")){
					carList.add(list.get(i));
					shop_car_ids+=list.get(i).getShop_cart_id()+"|";
				}
			}
			if(carList.size()==0){
				TipUtils.showToast(context, R.string.choose_pay_goods);
			}else{
				Intent intent=new Intent(context, ShopSureOrderActivity.class);
				intent.putExtra("list", (Serializable) carList);
				intent.putExtra("total_money", total_money);
				// A non-empty carList guarantees a trailing "|" to trim.
				intent.putExtra("shop_car_ids", shop_car_ids.substring(0, shop_car_ids.length()-1));
				startActivity(intent);
			}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ck_scl:
			chooseAllShopCar();
			break;
		case R.id.tv_scl_pay:
			goPay();
			break;
		case R.id.tv_scl_delete:
			// Deletion runs only from the confirm button; the cancel listener just closes the
			// dialog.
			DialogUtils.showOptionDialog(context,
					getString(R.string.removing_choose_goods),
					new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog,
								View view) {
							dialog.dismiss();
							delShopCar();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog,
								View view) {
							dialog.dismiss();
						}
					}, true);

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on header or footer views are ignored. With one header and three rows, positions 1
		// to 3 map to indices 0 to 2.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent=new Intent(context, GoodDetailActivity.class);
			intent.putExtra("image", list.get(posi).getGoods_photo());//图片
			intent.putExtra("id", list.get(posi).getGoods_id());//id
			startActivity(intent);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for both message types, although only delete shows a progress dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_SHOP_CAR_LIST:
				switch (msg.arg1) {
				// -1 is handled as a load failure, 100 as success, and any other code as an empty
				// cart.
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					// With no "shop_cart_id" extra the whole cart is counted; otherwise only that
					// row is.
					if(TextUtils.isEmpty(getIntent().getStringExtra("shop_cart_id"))){
						adapter = new ShopCarAdapter(context, list, ShopCarActivity.this,list.size());
						setTotalMoneyAndNum();
						listView.setAdapter(adapter);
					}else{
						setChooseGoodsMoneyAndNum();
					}
					
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case DEL_SHOP_CAR:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context,R.string.net_error);
					break;
					case 100:
					TipUtils.showToast(context, R.string.del_success);
					// The list is refilled in place with the survivors, the totals are reset, and
					// the select-all box is unchecked. The empty state is shown when nothing
					// remains.
					list.clear();
					list.addAll((List<ShopCarModel>) msg.obj);
					adapter =new ShopCarAdapter(context, list, ShopCarActivity.this,0);
					listView.setAdapter(adapter);
					total_money =0;
					total_num =0;
					setTotalMoneyAndNum(0, 0, false);
					if(list==null || list.size()==0){
						onFirstLoadNoData();
					}
					break;
				default:
					TipUtils.showToast(context,R.string.del_failed);
					break;
				}
				break;
			}
		}
	};
	

	@Override
	public void onDestroy() {
		// The receiver is removed before the base class tears the activity down.
		unRegisterLocalBroadcastReceiver();
		super.onDestroy();
	}
}
