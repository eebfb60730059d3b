/*
 * Base for screens that show a paged, pull-to-refresh list. getDataListInThread runs the
 * subclass's getDataList for pageIndex on a worker thread, stores the page in tempList and its
 * size in pageCount, and posts GET_DATA_LIST. handler then either starts a held reload, or ends
 * the refresh, adjusts the footer and shows failure, no data or the rows. Page 1 replaces list and
 * adapter, and later pages are appended. Scrolling to the end of a full page raises pageIndex,
 * pull-to-refresh resets it to 1, and subclasses may take messages first through
 * processHandlerBySelf.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带listview的界面
 */
public abstract class BaseListViewActivity<T> extends BaseDataActivity
		implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {
	private static final String tag = BaseListViewActivity.class.getName();
	protected static final int GET_DATA_LIST = 0;
	/**
	 * PAGE_SIZE is the full-page size. Only a page of exactly 30 rows keeps the footer and lets
	 * scrolling load more.
	 */
	protected int pageIndex = 1, pageCount = 0, visibleCount = 0,PAGE_SIZE = 30,baseCode = -1 ;
	protected RefreshListView listView;
	protected SimpleBaseAdapter<T> adapter;
	protected List<T> list;
	private List<T> tempList;
	private View footerView;
	/**
	 * True while a page load runs. A load asked for meanwhile is held in reload and runs once the
	 * running one answers, whose page is then dropped, so one thread at a time sets tempList and
	 * pageCount.
	 */
	private boolean loading = false, reload = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// When processHandlerBySelf returns true, the subclass alone handles the message. The
			// dialog has been dismissed either way.
			boolean isSelf = processHandlerBySelf(msg);
			if (!isSelf) {
				switch (msg.what) {
				case GET_DATA_LIST:
					loading = false;
					// A load requested while this one ran starts now with the current pageIndex,
					// and this page is dropped.
					if (reload) {
						reload = false;
						getDataListInThread();
						break;
					}
					listView.onRefreshComplete();
					// 不满一页时移除尾部视图
					if (pageCount != PAGE_SIZE && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					// A null tempList means the fetch failed, and an empty one means no rows. On
					// page 1 these show the base failed or no-data state. On later pages they show
					// only a toast, keeping the rows already shown.
					if (tempList == null) {
						if (pageIndex == 1) {
							//加载失败
							onFirstLoadDataFailed();
						} else {
							//网络异常
							int errorID = SystemUtils.getResourceID(context, "net_error", "string");
							showToast(errorID);
						}
					} else if (tempList.size() == 0) {
						if (pageIndex == 1) {
							//暂无信息
							onFirstLoadNoData();
						} else {
							//没有更多信息
							int noDataID = SystemUtils.getResourceID(context, "no_more_data","string");
							showToast(noDataID);
						}
					} else {
						onFirstLoadSuccess();
						if (pageIndex == 1) {
							// 第一页数据满一页时添加底部view
							if (pageCount == PAGE_SIZE&& listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							// Page 1 builds a new list and adapter, so a refresh drops the old
							// rows.
							list = new ArrayList<T>();
							list.addAll(tempList);
							adapter = instanceAdapter(list);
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
	};

	/**
	 * 由子类提供适配器
	 * 
	 * @param list
	 * @return
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	@Override
	protected void initView() {
		int layoutID = SystemUtils.getResourceID(context,"activity_base_listview", "layout");
		int listViewID = SystemUtils.getResourceID(context, "listview", "id");
		int footerLayoutID = SystemUtils.getResourceID(context, "item_footer","layout");
		View view = View.inflate(context, layoutID, null);
		listView = (SwipeRefreshListView) getView(view, listViewID);
		footerView = View.inflate(context, footerLayoutID, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleBaseTextView.setText(title);
		}
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	/**
	 * 获取数据
	 */
	protected void getDataListInThread() {
		// Calls made during a load only set reload, so any number of them lead to one extra load.
		if (loading) {
			reload = true;
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tempList = getDataList(pageIndex);
				// A null page counts as 0, which also removes the footer and stops scroll paging.
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	/**
	 * 获取具体某页的数据
	 * 
	 * @param pageIndex
	 * 
	 * @return
	 */
	protected abstract List<T> getDataList(int pageIndex);

	/** 下拉刷新 **/
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDataListInThread();
	}

	/**
	 * 滚动状态的监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
		// Loads the next page only when the last page was full, the last row is in view and
		// scrolling has stopped, and no load is running.
		if (!loading && pageCount == PAGE_SIZE && adapter.getCount() == visibleCount&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getDataListInThread();
		}
	}

	/**
	 * 滚动的时候调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// visibleCount is one past the last visible data row, leaving out header and footer rows.
		// For example, first 20 with 12 visible, 1 header and 1 footer gives 30, which matches a
		// 30-row adapter when its last row shows.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	/**
	 * 子类处理handler的内容——替代handler机制的方法
	 * 
	 * @param msg
	 */
	protected boolean processHandlerBySelf(Message msg) {
		return false;
	}

}
