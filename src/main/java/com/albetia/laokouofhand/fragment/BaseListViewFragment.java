/*
 * Pages a list of T into a pull-to-refresh list, loading each page on a background thread through
 * getDataList and applying it on the handler's thread. The worker leaves the page in tempList and
 * its size in pageCount, and the subclass's getDataList sets code, which the handler uses to
 * choose between appending, replacing, no data or failure. A full page of exactly 10 items means
 * more may follow: the footer is shown, and stopping a scroll at the end raises pageIndex and
 * loads again. onRefresh goes back to page 1, and the loading and reload flags allow only one
 * fetch at a time. Nothing here starts the first load; a subclass calls getDataListInThread.
 */
package com.albetia.laokouofhand.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * listview的fragment的基类
 * 
 * @param <T>
 */
public abstract class BaseListViewFragment<T> extends HHBaseDataFragment implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {
	protected SwipeRefreshListView listView;
	private View footerView;
	/**
	 * One-based; page 1 makes the handler build a new list and adapter, while later pages append.
	 */
	protected int pageIndex = 1;
	/**
	 * Size of the last page; exactly 10 marks a full page and turns on the footer and loading at
	 * the end of a scroll.
	 */
	protected int pageCount = 0;
	private List<T> tempList;
	protected List<T> list;
	protected SimpleBaseAdapter<T> adapter;
	protected abstract List<T> getDataList(int pageIndex);
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	protected int visibleCount = 0;
	/**
	 * Written by the subclass's getDataList on the worker thread; 100 applies the page, 110 always
	 * replaces the list, 101 means empty, and any other value counts as failure.
	 */
	protected int code = 0;
	protected static final int GET_DATA_LIST = 0x00;
	/**
	 * True while a page load runs. A load asked for meanwhile is held in reload and runs once the
	 * running one answers, whose page is then dropped, so one thread at a time sets tempList,
	 * pageCount and code.
	 */
	private boolean loading = false, reload = false;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// A page that comes after the fragment left its activity has no screen to show on.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case GET_DATA_LIST:
				loading = false;
				// The answer is dropped and the fetch runs again with the current pageIndex; for
				// example, a pull-to-refresh during a page-3 load sets pageIndex to 1, so the
				// rerun fetches page 1.
				if (reload) {
					reload = false;
					getDataListInThread();
					break;
				}
				listView.onRefreshComplete();
				switch (code) {
				case 100:
					// A page with other than 10 items is taken as the last, so the footer goes.
					if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					// Page 1 throws away any earlier pages, as after a pull-to-refresh, and
					// installs a new adapter.
					if (pageIndex == 1) {
						onFirstLoadSuccess();
						Log.i("car", "code=="+code);
						// The footer is added only when the first page is full.
						if (pageCount == 10
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<T>();
						list.addAll(tempList);
						adapter = instanceAdapter(list);
						listView.setAdapter(adapter);
					} else {
						// Later pages grow the existing list in place, so the adapter only needs a
						// change notice.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
					break;
				case 110:
					if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					// Code 110 replaces the whole list even when pageIndex is above 1, and adds no
					// footer.
					onFirstLoadSuccess();
					list = new ArrayList<T>();
					list.addAll(tempList);
					adapter = instanceAdapter(list);
					listView.setAdapter(adapter);
					break;
				case 101:
					if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					// On page 1 an adapter is still set over the returned items before the no-data
					// view covers the list; later pages only show a toast.
					if (pageIndex == 1) {
						list = new ArrayList<T>();
						list.addAll(tempList);
						adapter = instanceAdapter(list);
						listView.setAdapter(adapter);
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					break;
				default:
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						// Back to the last full page, so that scrolling to the bottom again retries.
						pageIndex--;
						// For example, if page 3 fails, pageIndex goes back to 2 and pageCount 10
						// lets the scroll check ask for page 3 again.
						pageCount = 10;
						TipUtils.showToast(context, R.string.net_error);
					}
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_base_swipe, null);
		listView = (SwipeRefreshListView) view
				.findViewById(R.id.rlv_plastic_post);
		Log.i("lao", "listv=="+listView+"=="+view);
		// Inflated once and then added or removed as pages come in.
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(view);
	}
	@Override
	protected void initValues() {
		//去掉自带的顶部标题,加载失败在界面的中间显示
		topHeaderLayout.setVisibility(View.GONE);
	}
	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	// 获取数据
	protected void getDataListInThread() {
		// A call during a load only raises reload, so no second thread is started.
		if (loading) {
			reload = true;
			return;
		}
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// pageIndex is read when the thread runs; getDataList runs off the main thread, so
				// it may block on the network and must not touch views.
				tempList = getDataList(pageIndex);
				// A null result counts as 0 items, which also ends paging, unless the handler takes a
				// failed later page back.
				pageCount = (tempList == null) ? 0 : tempList.size();
				// The handler uses the looper of the thread that created the fragment, so the page
				// is applied there.
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////下拉刷新////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the result replace the whole list.
		pageIndex = 1;
		getDataListInThread();
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////加载失败,点击监听////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onReloadData() {
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
		if (!loading && pageCount == 10 && adapter.getCount() == visibleCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getDataListInThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Index just past the last visible data row; for example, first 5, visible 6, with one
		// header and one footer gives 5 + 6 - 1 - 1 = 9, which is compared with the adapter's
		// count.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

}
