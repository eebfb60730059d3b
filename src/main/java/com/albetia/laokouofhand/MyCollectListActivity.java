/*
 * Shows the user's saved goods as a paged list with pull-to-refresh, load-more on scroll and
 * swipe-to-delete. getCollectList fetches one page on a background thread into tempList and
 * pageCount, then posts GET_COLLECT_LIST so the handler merges it on the main thread. Page 1
 * builds a new list and adapter, and later pages are appended. A full page of 10 keeps the footer
 * and allows the next load. A delete asks for confirmation, calls the server on a thread and
 * removes the row by position when the reply reports success.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.laokouofhand.adapter.GoodsListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.GoodsModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.view.swipe.SwipeMenu;
import com.albetia.laokouofhand.view.swipe.SwipeMenuCreator;
import com.albetia.laokouofhand.view.swipe.SwipeMenuItem;
import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectListActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

	private SwipeRefreshListView listView;
	private GoodsListAdapter adapter;
	/**
	 * list backs the adapter; tempList holds the last fetched page, or null when the reply could
	 * not be parsed.
	 */
	private List<GoodsModel> list, tempList;
	/**
	 * Page numbers start at 1; onRefresh resets to 1 and a scroll to the end increments it.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last fetched page; 10 means more pages may follow, anything else ends paging.
	 */
	private int pageCount = 0;
	/**
	 * Data-row index just past the last visible row, set in onScroll and compared with the adapter
	 * size.
	 */
	private int visibleCount = 0;
	/**
	 * Taken from the intent and passed through to the adapter.
	 */
	private boolean is_collect;
	private final int GET_COLLECT_LIST = 1;

	private final int DEL_COLLECT = 2;
	private View footerView;
	/**
	 * True while a page load runs. A load asked for meanwhile is held in reload and runs once the
	 * running one answers, whose page is then dropped, so one thread at a time sets tempList and
	 * pageCount.
	 */
	private boolean loading = false, reload = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, success or not, closes the progress dialog and ends the
			// pull-to-refresh state.
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_COLLECT_LIST:
				loading = false;
				// A fetch was requested while this one ran: its page is dropped and a new fetch
				// runs with the current pageIndex.
				if (reload) {
					reload = false;
					getCollectList();
					break;
				}
				// A short page means no more pages, so the footer is taken off.
				if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// Null means the fetch or parse failed: page 1 shows the failure screen, a later
				// page only loses its footer.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						listView.removeFooterView(footerView);
					}
				} else if (tempList.size() == 0) {
					// An empty first page shows the no-data screen; an empty later page only shows
					// a toast.
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						showToast(R.string.no_data);
					}
				} else {
					// Page 1 copies into a fresh list and adapter, replacing old rows after a
					// refresh; the footer is added before setAdapter.
					if (pageIndex == 1) {
						onFirstLoadSuccess();
						list = new ArrayList<GoodsModel>();
						list.addAll(tempList);
						adapter = new GoodsListAdapter(context, list,is_collect);
						if (pageCount == 10 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						listView.setAdapter(adapter);
					} else {
						// Later pages append to the same list the adapter already holds.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case DEL_COLLECT:
				// arg1 carries the response code parsed in delCollect, and arg2 the swiped row
				// position.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.delete_su);
					int size = list.size();
					if (size > 0) {
						// Removes by index: with a swipe on position 2, list.remove(2) drops the
						// third row.
						list.remove(msg.arg2);
						adapter.notifyDataSetChanged();
					}
					// Deleting the last row switches to the no-data screen.
					if (list.size() == 0) {
						onFirstLoadNoData();
					}
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_delivery_address_list, null);
		listView = getView(view, R.id.lv_address);
		// One footer view, added and removed as page sizes change.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		is_collect = getIntent().getBooleanExtra("is_collect", false);
		titleBaseTextView.setText(R.string.my_collect);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// 左滑显示删除按钮
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int position) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				deleteItem.setWidth(DensityUtils.dip2px(context, 90.0F));
				deleteItem.setTitle(R.string.common_delete);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				return false;
			}
		});
		// First fetch, with pageIndex still at 1.
		getCollectList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The menu position is used directly as the list index.
				String good_id = list.get(position).getGoods_id();
				showDeleteDialog(good_id, position);
				return false;
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Fetches again with whatever pageIndex holds.
		getCollectList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts the header rows: with one header, a tap at position 1 gives posi 0, and the
		// range check skips header and footer rows.
		int posi = position - listView.getHeaderViewsCount();
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			Intent intent = new Intent(context, GoodDetailActivity.class);
			intent.putExtra("id", list.get(posi).getGoods_id());
			intent.putExtra("image", list.get(posi).getGoods_image());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Back to page 1, so the handler rebuilds the list from scratch.
		pageIndex = 1;
		getCollectList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last page was full, the last data row is visible and
		// scrolling has stopped, and no load is running.
		if (!loading && pageCount == 10 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getCollectList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: firstVisibleItem 5, six visible items, one header and one footer give 5 + 6 - 1
		// - 1 = 9.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}
	
	/**
	 * Confirm deletes the item and closes the dialog; cancel only closes it.
	 */
	private void showDeleteDialog(final String id,final int posi){
		DialogUtils.showOptionDialog(context, getString(R.string.sure_del_collect), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				delCollect(id,posi);
				dialog.dismiss();
			}
		},  new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	
	private void delCollect(final String id,final int posi){
		// The user id is read on the main thread before the request thread starts.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.deleteing);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the main thread; the handler gets the result as a
				// message.
				String result = UserDataManager.delCollect(user_id, id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_COLLECT;
				msg.arg1 = code;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取我的收藏列表
	 */
	public void getCollectList() {
		// While a fetch runs, a new request only sets reload, and the handler starts it after the
		// running one answers.
		if (loading) {
			reload = true;
			return;
		}
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// pageIndex is read when the thread runs, not when the fetch was requested.
				String result = UserDataManager.getCollectList(user_id,
						pageIndex);
				tempList = ModelUtils.getModelList("code", "result", GoodsModel.class, result, true);
				Log.i("chh", "list result==="+result);
				// A failed parse gives pageCount 0, which stops further page loads.
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_COLLECT_LIST);
			}

		}).start();
	}

}
