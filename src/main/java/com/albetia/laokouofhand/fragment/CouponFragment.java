/*
 * Shows the user's coupons of one kind, the mark, as a paged swipe list in which every row has a
 * red delete button. Pages come from UserDataManager.getCouponList on the base class's worker
 * thread; getDataList also parses the response code for the base handler and keeps a running
 * coupon count, which a second handler passes to MyCouponActivity.refresh. Deleting asks for
 * confirmation, calls delCoupon on a new thread, and on success removes the row, recounts and
 * reports the new size. initValues starts the first load.
 */
package com.albetia.laokouofhand.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.albetia.laokouofhand.MyCouponActivity;
import com.albetia.laokouofhand.adapter.MyCouponListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.MyCouponListModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.view.swipe.SwipeMenu;
import com.albetia.laokouofhand.view.swipe.SwipeMenuCreator;
import com.albetia.laokouofhand.view.swipe.SwipeMenuItem;
import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class CouponFragment extends BaseListViewFragment<MyCouponListModel> {
	/**
	 * Taken again from getActivity in initValues, so a restored fragment also has it.
	 */
	private MyCouponActivity activity;
	/**
	 * Selects which coupon list to fetch, and goes back to the activity with every count.
	 */
	private String mark = "";
	private String uid ="";
	/**
	 * Kept as text because it is passed unchanged to activity.refresh.
	 */
	private String count = "0";
	/** For the framework, which makes the fragment again when its activity is restored. */
	public CouponFragment() {
	}
	/**
	 * The host activity is kept to report coupon counts per mark through refresh. The mark is
	 * also kept in the arguments, which a restored fragment reads it from.
	 */
	public CouponFragment(MyCouponActivity activity, String mark) {
		this.activity = activity;
		this.mark = mark;
		Bundle bundle = new Bundle();
		bundle.putString("mark", mark);
		setArguments(bundle);
	}
	@Override
	protected void initValues() {
		super.initValues();
		// The current host and the mark from the arguments replace what the constructor set; the
		// arguments must hold "mark".
		activity = (MyCouponActivity) getActivity();
		mark = getArguments().getString("mark");
		listView.setDivider(null);
		// Read once here for deletes; getDataList reads the user id again for each page.
		uid = UserInfoUtils.getUserInfo(context, "user_id");

		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public boolean create(SwipeMenu menu, int posi) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// 90 dp is converted to pixels for this screen's density.
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				return true;
			}
		});
		// Starts page 1, because pageIndex begins at 1.
		getDataListInThread();
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position is used as an index into list, and both it and the coupon id travel
				// with the delete, so the handler can remove the row.
				showDeleteDialog(list.get(position).getCoupon_id(),
						position);
				return false;
			}
		});
	}
	@Override
	protected List<MyCouponListModel> getDataList(int pageindex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Runs on the worker thread, so this network call may block.
		String result = UserDataManager.getCouponList(mark, user_id, pageindex);
		Log.i("lao", "resu-=-"+result);
		// Stored in the base class's code field before the page is returned, so the base handler
		// can choose how to apply it.
		code = JsonParse.getResponceCode(result);
		List<MyCouponListModel> arrayList = ModelUtils.getModelList("code",
				"result", MyCouponListModel.class, result, true);
		// count is the total loaded so far, less deleted rows, and a page updates it only on code
		// 100: page 1 sets it, later pages add to it. For example, 10 then 3 gives "13".
		if (pageindex == 1) {
			if (code == 100) {
				count = "" + arrayList.size();
			}
		} else {
			if (code == 100) {
				// 累加已加载的优惠券数量
				count = "" + (Integer.parseInt(count) + arrayList.size());
			}
		}
		// Sent before the base handler's own message, so the activity gets the count before the
		// page is shown; any other code leaves count unchanged but still reports it.
		hand.sendEmptyMessage(GET_DATA);
		return arrayList;
	}

	@Override
	protected SimpleBaseAdapter<MyCouponListModel> instanceAdapter(
			List<MyCouponListModel> list) {
		// Rows learn from the host intent's "choose_coupon" extra, which defaults to false,
		// whether the list is used for choosing a coupon.
		return new MyCouponListAdapter(context, list, getActivity().getIntent()
				.getBooleanExtra("choose_coupon", false));
	}

	/** 显示删除提示对话框 */
	private void showDeleteDialog(final String id, final int posi) {
		// Confirming runs delete and closes the dialog; cancelling only closes it.
		DialogUtils.showOptionDialog(context,
				getString(R.string.sure_del_coupon),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						delete(posi, id);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * Message ids for hand, kept apart from the base handler's GET_DATA_LIST.
	 */
	private final int DELETE = 2;
	private final int GET_DATA = 3;

	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the delete progress dialog; on GET_DATA there is none to close.
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				// For example, with 13 rows loaded, deleting one leaves 12 rows, so count becomes
				// "12" and is reported; a next page of 10 then makes it "22".
				case 100:
					// arg2 is the position captured when deletion started and is removed by index;
					// the count and the activity then take the list size, so later pages add to it.
					list.remove(msg.arg2);
					count = "" + list.size();
					activity.refresh(mark, String.valueOf(list.size()));
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					// Removing the last row switches the body to the no-data view.
					if (list.size() == 0) {
						onFirstLoadNoData();
					}
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.delete_fail);
					break;
				}
				break;
			case GET_DATA:
				activity.refresh(mark, count);
				break;
			}
		}
	};

	/** 起线程删除数据 */
	private void delete(final int posi, final String id) {
		// Shows the "is_delete" text until the hand message closes it.
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.delCoupon(id, uid);
				Log.i("lao", "data--"+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = hand.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				// arg1 carries the response code and arg2 the row position, for the DELETE branch.
				msg.arg2 = posi;
				hand.sendMessage(msg);
			}
		}).start();
	}

}
