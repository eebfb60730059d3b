/*
 * Lists the user's notices through BaseSwipeListViewActivity, opens the matching screen when a row
 * is tapped, and deletes a notice from its swipe menu. getDataList loads each page when the base
 * class asks for it. A delete first asks for confirmation; delNotice then calls the server on a
 * worker thread and posts the code and row position to handler, which removes the row on the main
 * thread. Both paths work on the inherited list and adapter.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.laokouofhand.adapter.NoticeListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.NoticeListModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.view.swipe.SwipeMenu;
import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 消息通知
 * 
 */
public class NoticeListActivity extends BaseSwipeListViewActivity<NoticeListModel> {

	/**
	 * The what value that marks a delete result message for handler.
	 */
	private final int DEL_NOTICE=1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Each message first closes the progress dialog and ends any pull-to-refresh state,
			// whatever the result.
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case DEL_NOTICE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.delete_su);
					// Only code 100 removes a row. arg2 is the position captured when the menu
					// item was tapped, and the size check skips removal on an empty list.
					int size = list.size();
					if (size > 0) {
						list.remove(msg.arg2);
						adapter.notifyDataSetChanged();
					}
					// When the last notice is removed, the screen switches to its no-data state.
					if (list.size() == 0) {
						onFirstLoadNoData();
					}
					break;
				default:
					showToast(R.string.delete_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.system_info);
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position counts header views, so subtracting the header count gives the index in
				// list. For example, with one header, tapping position 3 opens list item 2.
				final int posi = position
						- listView.getHeaderViewsCount();
				// Taps on header rows, or on rows past the last item such as footers, go to the
				// else branch and only end the refresh state.
				if (position >= listView.getHeaderViewsCount()
						&& position <= (list.size() - 1 + listView
						.getHeaderViewsCount())) {
					// Type "0" opens the notice detail with its system_id, and "2" opens the
					// coupon screen. Any other type opens the order detail, passing logo_id as
					// order_id.
					if(list.get(posi).getType().equals("0")){
						Intent intent = new Intent(context,
								NoticeInfoActivity.class);
						intent.putExtra("id", list.get(posi).getSystem_id());
						startActivity(intent);
					}else if(list.get(posi).getType().equals("2")){
						Intent intent = new Intent(context,
								MyCouponActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(context,
								ShopOrderDetailsActivity.class);
						intent.putExtra("order_id", list.get(posi).getLogo_id());
						startActivity(intent);
					}

				} else {
					listView.onRefreshComplete();
				}

			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The menu position is used as the list index as given, without the header offset
				// applied to item clicks.
				String id = list.get(position).getSystem_id();
				showDeleteDialog(id, position);
				return false;
			}
		});
	}

	@Override
	protected List<NoticeListModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String result = UserDataManager.getNoticeList(user_id,pageIndex);
		code = JsonParse.getResponceCode(result);
		Log.i("lao","notify result ==="+result);
		return ModelUtils.getModelList("code", "result",
				NoticeListModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<NoticeListModel> instanceAdapter(
			List<NoticeListModel> dataList) {
		return new NoticeListAdapter(context, list);
	}

	/**
	 * The first listener confirms, starts the delete and closes the dialog. The second listener
	 * only closes it.
	 */
	private void showDeleteDialog(final String id, final int posi) {
		DialogUtils.showOptionDialog(context,
				getString(R.string.sure_del_notice),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {

						delNotice(id, posi);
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
	 * 删除消息
	 * 
	 * @param id
	 */
	public void delNotice(final String id, final int posi) {
		// user_id is read on the calling thread before the worker starts, and then captured by the
		// Runnable.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.deleteing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.delNotice(user_id, id);
				Log.i("chh", "del result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_NOTICE;
				msg.arg1 = code;
				// arg2 tells the handler which row to remove if the delete succeeds.
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
