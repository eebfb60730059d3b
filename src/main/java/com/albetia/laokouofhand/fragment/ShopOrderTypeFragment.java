/*
 * Shows one page-by-page list of shop orders for the "order_mark" in the fragment arguments, with
 * pull-to-refresh and loading more at the end of the list. getOrderList fetches page pageIndex on
 * a background thread into tempList and pageCount. handler, on the main thread, either runs a
 * held-back reload or applies the page: page 1 replaces list and adapter, later pages are
 * appended. A page of exactly 10 rows means more may follow, so it keeps the footer and lets
 * scrolling ask for the next page. Becoming visible again triggers a manual refresh.
 */
package com.albetia.laokouofhand.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.laokouofhand.ShopOrderDetailsActivity;
import com.albetia.laokouofhand.adapter.ShopOrderAdapter;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.model.ShopOrderListModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城订单
 * 
 *
 */
public class ShopOrderTypeFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private static final int GET_ORDER_LIST = 0;// 获取订单列表
	private RefreshListView listView;
	protected List<ShopOrderListModel> list;
	private List<ShopOrderListModel> tempList;
	private ShopOrderAdapter adapter;
	/**
	 * One-based page number sent to the server; onRefresh sets it back to 1 and scrolling to the
	 * end raises it.
	 */
	protected int pageIndex = 1;
	/**
	 * Row count of the last page fetched, 0 when the fetch or parse failed.
	 */
	protected int pageCount = 0;
	/**
	 * Index just past the last visible data row, set in onScroll.
	 */
	protected int visibleCount = 0;
	private View footerView;
	/**
	 * True while a page load runs. A load asked for meanwhile is held in reload and runs once the
	 * running one answers, whose page is then dropped, so one thread at a time sets tempList and
	 * pageCount.
	 */
	private boolean loading = false, reload = false;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.include_common_refresh_listview,
				null);
		listView = getView(view, R.id.rlv_common);
		// Inflated once and added as a footer only while the last page was full.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getOrderList();
	}

	@Override
	protected void onReloadData() {
		getOrderList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			listView.onManualRefresh();// 刷新当前界面，加载数据
	}

	// 获取订单列表
	private void getOrderList() {
		if (loading) {
			reload = true;
			return;
		}
		loading = true;
		// The fragment arguments must carry "order_mark".
		final String order_mark = getArguments().getString("order_mark");
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reult = ShopDataManager.getOrderList(order_mark, user_id, pageIndex);
				tempList = ModelUtils.getModelList("code", "result", ShopOrderListModel.class, reult, true);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_ORDER_LIST);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ORDER_LIST:
				loading = false;
				// A load was asked for while this one ran, so this page is dropped and the held
				// request runs with the current pageIndex.
				if (reload) {
					reload = false;
					getOrderList();
					break;
				}
				listView.onRefreshComplete();
				// A page that is not full, including a failed one with pageCount 0, ends paging,
				// so the footer goes.
				if (pageCount != 10) {
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					// On page 1 a failure or an empty page changes the whole screen's state; on
					// later pages only a toast shows and the loaded rows stay.
					if (pageIndex == 1)
						onFirstLoadDataFailed();
					else
						TipUtils.showToast(context, R.string.net_error);
				} else if (tempList.size() == 0) {
					if (pageIndex == 1)
						onFirstLoadNoData();
					else
						TipUtils.showToast(context, R.string.no_data);
				} else {
					if (pageIndex == 1) {
						onFirstLoadSuccess();
						if (pageCount == 10) {
							if (listView.getFooterViewsCount() == 0)
								listView.addFooterView(footerView);
						}
						list = new ArrayList<ShopOrderListModel>();
						list.addAll(tempList);
						adapter = new ShopOrderAdapter(context, list,
								getArguments().getString("order_mark"));
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 顶部刷新
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getOrderList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last page was full, scrolling has stopped, and the
		// last data row is visible, and no load is running.
		if (!loading && pageCount == 10 && adapter.getCount() == visibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getOrderList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, first visible 3, 9 on screen, 1 header and 1 footer give 10; when that
		// equals the adapter's 10 rows, the last one is visible.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer taps fall outside this range; the header count is subtracted to index
		// list.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, ShopOrderDetailsActivity.class);
			intent.putExtra("order_id", list.get(posi).getOrder_id());
			startActivity(intent);
		}
	}

}
