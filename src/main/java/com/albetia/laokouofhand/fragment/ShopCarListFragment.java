/*
 * Shows the user's shopping cart, keeps running totals of the money and count of the chosen goods,
 * and sends the chosen rows to deletion or to order confirmation. getShopCarList fetches the cart
 * on a background thread and posts the response code to handler. On code 100, handler either
 * counts every row or, when the host activity's intent carries a "shop_cart_id" extra, counts only
 * that row. total_money and total_num are shared running sums: setTotalMoneyAndNum(float, int,
 * Boolean) adds to them, so every full recount (select-all, delete reply, "refresh_car_list"
 * broadcast) first resets them to zero. Each row's state is its model's is_chooseIgnore: goPay
 * takes rows marked "1", and delShopCar deletes every row not marked "0".
 */
package com.albetia.laokouofhand.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.laokouofhand.GoodDetailActivity;
import com.albetia.laokouofhand.ShopSureOrderActivity;
import com.albetia.laokouofhand.adapter.ShopCarListAdapter;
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
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.zhangshanglaokou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品列表
 */
public class ShopCarListFragment extends HHBaseDataFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Value of Message.what for a cart-list reply; handler branches on it.
	 */
	private static final int GET_SHOP_CAR_LIST = 0;//获取购物车列表
	/**
	 * Value of Message.what for a delete reply.
	 */
	private static final int DEL_SHOP_CAR = 1;//删除购物车
	private ListView listView;
	private CheckBox allChoseCheckBox;
	private TextView deleteTextView, payTextView, totalMoneyTextView, totalNumTextView;
	private List<ShopCarModel> list;
	private ShopCarListAdapter adapter;
	/**
	 * Running sums that only grow through setTotalMoneyAndNum; a recount without first zeroing
	 * them would count rows twice.
	 */
	private float total_money = 0;//总金额
	private int total_num = 0;//所有商品数量
	private LocalBroadcastManager localBroadcastManager;// 广播管理者
	private IntentFilter intentFilter;
	private LocalReceiver localReceiver;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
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
		topHeaderLayout.setVisibility(View.GONE);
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
	protected void onReloadData() {
		getShopCarList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterLocalBroadcastReceiver();// 解注广播
	}

	/**
	 * Uses the in-process LocalBroadcastManager, so only broadcasts with action "refresh_car_list"
	 * sent inside the app reach LocalReceiver; onDestroy unregisters it.
	 */
	private void registerLocalBroadcastReceiver() {
		// 1.注册广播
		intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_car_list");// 在此处添加自定义广播的事件类型
		localReceiver = new LocalReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
	}

	private void unRegisterLocalBroadcastReceiver() {
		// Both fields are null if initValues never ran, in which case there is nothing to
		// unregister.
		if (localBroadcastManager != null && localReceiver != null)
			localBroadcastManager.unregisterReceiver(localReceiver);
	}

	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 2.接收广播
			total_money = 0;
			total_num = 0;
			// There is no list before the first load answers or after it failed, and no adapter
			// when it had no rows.
			if (list != null) list.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			// Reloads the cart; handler rebuilds the adapter and the totals when the reply
			// arrives.
			getShopCarList();
		}
	}

	/**
	 * The background thread assigns list before it sends the message, so handler reads the new
	 * rows; list is null when parsing fails.
	 */
	private void getShopCarList() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				String result = ShopDataManager.getShopCarList(user_id);
				Log.i("lao", "re==" + result);
				int code = JsonParse.getResponceCode(result);
				// Replaces the list instead of merging into it, so the rows shown are exactly
				// those of the latest reply.
				list = ModelUtils.getModelList("code", "result", ShopCarModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_SHOP_CAR_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// An answer that comes after the fragment left its activity has no screen to show on.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case GET_SHOP_CAR_LIST:
				switch (msg.arg1) {
				// 100 means success, -1 means a network failure, and any other code is shown as an
				// empty cart.
				case 100:
					onFirstLoadSuccess();
					// Without the extra, all rows are counted and the select-all box ends checked.
					// With it, only the matching row is counted. The adapter's last argument
					// matches how many rows the totals cover here: all of them, one, or none after
					// a delete.
					if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("shop_cart_id"))) {
						adapter = new ShopCarListAdapter(context, list, ShopCarListFragment.this, list.size());
						setTotalMoneyAndNum();
						listView.setAdapter(adapter);
					} else {
						setChooseGoodsMoneyAndNum();
					}
					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			case DEL_SHOP_CAR:
				switch (msg.arg1) {
				// msg.obj is delShopCar's list of unmarked rows. It refills list in place, and the
				// totals restart at zero because none of those rows is chosen.
				case 100:
					TipUtils.showToast(context, R.string.del_success);
					list.clear();
					list.addAll((List<ShopCarModel>) msg.obj);
					adapter = new ShopCarListAdapter(context, list, ShopCarListFragment.this, 0);
					listView.setAdapter(adapter);
					total_money = 0;
					total_num = 0;
					setTotalMoneyAndNum(0, 0, false);
					// Every row was deleted, so the screen switches to its empty state.
					if (list == null || list.size() == 0) {
						onFirstLoadNoData();
					}
					break;
				// On either failure list and the totals stay as they were, since the server
				// removed nothing.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.del_failed);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 只计算传入的购物车商品的金额和数量
	 * 
	 *
	 */
	private void setChooseGoodsMoneyAndNum() {
		// Rows whose shop_cart_id equals the extra are added to the totals; for example price
		// "12.5" with buy_num "2" adds 25.0 and 2. All other rows are marked "0", and the matching
		// row keeps its flag as the model has it.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getShop_cart_id().equals(getActivity().getIntent().getStringExtra("shop_cart_id"))) {
				int goods_num = Integer.parseInt(list.get(i).getBuy_num());
				float goods_price = Float.parseFloat(list.get(i).getGoods_price()) * goods_num;
				total_money += goods_price;
				total_num += goods_num;
			} else {
				list.get(i).setIs_chooseIgnore("0");
			}
		}
		totalNumTextView.setText(String.format(getString(R.string.shop_car_total_num), total_num + ""));
		String total_money_str = WJHFormatUtils.setDecimalCount(total_money, 2);
		total_money_str = String.format(getString(R.string.common_total_money), total_money_str);
		WJHTextUtils.setTextSizeColorAndType(totalMoneyTextView, total_money_str, DensityUtils.sp2px(context, 14), getResources().getColor(R.color.common_orange), 0, 5, total_money_str.length());
		// The select-all box is checked only when the cart holds a single row.
		if (list.size() == 1) {
			allChoseCheckBox.setChecked(true);
		} else {
			allChoseCheckBox.setChecked(false);
		}
		adapter = new ShopCarListAdapter(context, list, this, 1);
		listView.setAdapter(adapter);
	}

	/**
	 * 获得数据后，获得金额和数量
	 * 
	 *
	 */
	private void setTotalMoneyAndNum() {
		// Sums price times buy_num over all rows. The first row with an empty price or count stops
		// the loop, leaving the totals partial and the labels unchanged.
		for (int i = 0; i < list.size(); i++) {
			String goods_num_str = list.get(i).getBuy_num();
			String goods_price_str = list.get(i).getGoods_price();
			if (TextUtils.isEmpty(goods_num_str) || TextUtils.isEmpty(goods_price_str)) {
				return;
			}
			total_money += Float.parseFloat(goods_price_str) * Integer.parseInt(goods_num_str);
			total_num += Integer.parseInt(goods_num_str);
		}
		// Zero deltas only redraw the labels from the sums just built and check the select-all
		// box.
		setTotalMoneyAndNum(0, 0, true);
	}

	/**
	 * 重新设置总金额和总数量
	 * 
	 *
	 */
	public void setTotalMoneyAndNum(float goods_price, int goods_num, Boolean isCheck) {
		// Adds the deltas to the running sums, then rewrites both labels and sets the select-all
		// box to isCheck. For example, sums of 25.0 and 2 plus arguments 10.0 and 1 show 35.0 and
		// 3.
		total_money += goods_price;
		total_num += goods_num;
		totalNumTextView.setText(String.format(getString(R.string.shop_car_total_num), total_num + ""));
		String total_money_str = WJHFormatUtils.setDecimalCount(total_money, 2);
		total_money_str = String.format(getString(R.string.common_total_money), total_money_str);
		WJHTextUtils.setTextSizeColorAndType(totalMoneyTextView, total_money_str, DensityUtils.sp2px(context, 14), getResources().getColor(R.color.common_orange), 0, 5, total_money_str.length());
		allChoseCheckBox.setChecked(isCheck);
	}

	/**
	 * 改变checkBox状态
	 * 
	 *
	 */
	private void changeItemState(int position, boolean checked) {
		// A ListView has child views only for the rows on screen, so the list position is turned
		// into a child index. For example, first visible 3 and position 5 give child 2. Off-screen
		// rows are skipped.
		int first = listView.getFirstVisiblePosition();
		int posi = position - first;
		if (posi >= 0 && posi < listView.getChildCount()) {
			View v = listView.getChildAt(posi);
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.ck_iscl);
			checkBox.setChecked(checked);
		}
	}

	/**
	 * 全选或全不选
	 * 
	 *
	 */
	private void chooseAllShopCar() {
		// Cleared first because the totals are rebuilt from the deltas passed to
		// setTotalMoneyAndNum below.
		total_money = 0;
		total_num = 0;
		if (allChoseCheckBox.isChecked()) {
			float goods_price = 0;
			int goods_num = 0;
			for (int i = 0; i < list.size(); i++) {
				// The flag is set before the empty-value check, so an early return leaves earlier
				// rows marked while the totals and labels are not updated.
				list.get(i).setIs_chooseIgnore("1");
				String goods_price_str = list.get(i).getGoods_price();
				String goods_num_str = list.get(i).getBuy_num();
				if (TextUtils.isEmpty(goods_price_str) || TextUtils.isEmpty(goods_num_str)) {
					return;
				}
				goods_price += Float.parseFloat(goods_price_str) * Integer.parseInt(goods_num_str);
				goods_num += Integer.parseInt(goods_num_str);
				// Header views come first in list positions, so changeItemState needs the header
				// count added to the row index.
				changeItemState(listView.getHeaderViewsCount() + i, true);
			}
			adapter.setChoose_count(list.size());
			setTotalMoneyAndNum(goods_price, goods_num, true);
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
	 * 删除购物车中选中的商品
	 * 
	 *
	 */
	private void delShopCar() {
		// tempList collects the rows that stay, and shop_car_ids joins the ids of the rows to
		// delete, each followed by "|".
		final List<ShopCarModel> tempList = new ArrayList<ShopCarModel>();
		String shop_car_ids = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIs_chooseIgnore().equals("0")) {
				tempList.add(list.get(i));// 将没有被选中的数据添加进去
			} else {
				shop_car_ids = shop_car_ids + list.get(i).getShop_cart_id() + "|";// 获取删除的数据ID
			}
		}
		// No row is marked for deletion, so nothing is sent.
		if (tempList.size() == list.size()) {
			TipUtils.showToast(context, R.string.choose_delete_goods);
			return;
		}
		// Drops the trailing "|"; for example "12|15|" becomes "12|15". The check above ensures at
		// least one id is present.
		final String shop_cart_id = shop_car_ids.substring(0, shop_car_ids.length() - 1);
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.deling_shop_car);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager.delShopCar(user_id, shop_cart_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_SHOP_CAR;
				msg.arg1 = code;
				// The rows that stay ride along so handler can show them once the server confirms
				// the delete.
				msg.obj = tempList;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 购买
	 * 
	 *
	 */
	private void goPay() {
		// Sends the rows marked "1" and their "|"-joined ids to order confirmation.
		List<ShopCarModel> carList = new ArrayList<ShopCarModel>();
		String shop_car_ids = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIs_chooseIgnore().equals("1")) {
				carList.add(list.get(i));
				shop_car_ids = shop_car_ids + list.get(i).getShop_cart_id() + "|";// 获取生成订单的购物车ID
			}
		}
		if (carList.size() == 0) {
			TipUtils.showToast(context, R.string.choose_pay_goods);
		} else {
			Intent intent = new Intent(context, ShopSureOrderActivity.class);
			intent.putExtra("list", (Serializable) carList);
			// Passes the running total_money as it stands, not a sum recomputed from carList.
			intent.putExtra("total_money", total_money);
			intent.putExtra("shop_car_ids", shop_car_ids.substring(0, shop_car_ids.length() - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ck_scl:
			chooseAllShopCar();
			break;
		case R.id.tv_scl_delete:
			// A confirmation dialog comes first; delShopCar runs only from its first listener, and
			// the second listener just closes it.
			DialogUtils.showOptionDialog(context, getString(R.string.removing_choose_goods), new OnOptionDialogClickListener() {
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
					delShopCar();
				}
			}, new OnOptionDialogClickListener() {
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
				}
			}, true);
			break;
		case R.id.tv_scl_pay:
			goPay();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on header or footer views fall outside this range and are ignored; the header count
		// is subtracted to get the index into list.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, GoodDetailActivity.class);
			intent.putExtra("image", list.get(posi).getGoods_photo());
			intent.putExtra("id", list.get(posi).getGoods_id());
			startActivity(intent);
		}
	}
}
