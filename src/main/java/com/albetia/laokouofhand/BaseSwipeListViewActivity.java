/*
 * Base activity for a pull-to-refresh list that loads data a page at a time. A subclass supplies
 * getDataList, which runs on a worker thread and must set code, and instanceAdapter, which wraps
 * the rows. The worker thread stores the page in tempList and its size in pageCount, then posts
 * GET_DATA_LIST to handler. On the main thread, handler branches on code: 100 builds or extends
 * the list, 101 means no data, 110 always rebuilds the list, and any other value reports failure.
 * A refresh resets pageIndex to 1, and scrolling past a full page of 10 rows raises it; the intent
 * extras "menu" and "next" turn on a swipe delete item and scroll paging.
 */
package com.albetia.laokouofhand;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.laokouofhand.view.swipe.SwipeMenu;
import com.albetia.laokouofhand.view.swipe.SwipeMenuCreator;
import com.albetia.laokouofhand.view.swipe.SwipeMenuItem;
import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSwipeListViewActivity<T> extends BaseDataActivity
		implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {
	private static final String tag = BaseListViewActivity.class.getName();
	protected static final int GET_DATA_LIST = 0;
	protected SwipeRefreshListView listView;
	private View footerView;
	protected int pageIndex = 1;
	protected SimpleBaseAdapter<T> adapter;
	private List<T> tempList;
	protected List<T> list;
	/**
	 * Size of the last page fetched; exactly 10 counts as a full page, meaning more pages may
	 * follow.
	 */
	protected int pageCount = 0;
	/**
	 * One past the last visible data row, excluding headers and footers; onScroll keeps it
	 * current.
	 */
	protected int visibleCount = 0;
	private boolean isAddDeleteMenu = false;
	private boolean nextPage = false;
	protected int code = 0;
	/**
	 * True while a page load runs. A load asked for meanwhile is held in reload and runs once the
	 * running one answers, whose page is then dropped, so one thread at a time sets tempList,
	 * pageCount and code.
	 */
	private boolean loading = false, reload = false;

	@Override
	protected void initView() {
		View linearLayout = View.inflate(context,
				R.layout.activity_base_swipe_listview, null);
		listView = getView(linearLayout,
				R.id.srlv_base);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(linearLayout);
	}

	@Override
	protected void initValues() {
		// The extras are read once; "next" takes effect only through initListeners, so it must be
		// read before that runs.
		isAddDeleteMenu = getIntent().getBooleanExtra("menu", false);
		nextPage = getIntent().getBooleanExtra("next", false);
		if (isAddDeleteMenu) {
			listView.setMenuCreator(new SwipeMenuCreator() {
				@Override
				public boolean create(SwipeMenu menu, int posi) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					// 设置自定义的背景
					deleteItem.setBackground(new ColorDrawable(Color.rgb(
							0xF9, 0x3F, 0x25)));
					// set item width
					deleteItem.setWidth(DensityUtils.dip2px(context, 90));
					// set item title
					deleteItem.setTitle(R.string.del);
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					return false;
				}
			});
		}
	}

	@Override
	protected void initListeners() {
		// Without the "next" extra, onScrollStateChanged is never called, so only page 1 and
		// refreshes are ever loaded.
		if (nextPage)
			listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	/**
	 * 在线程中获取数据
	 */
	protected void getDataListInThread() {
		if (loading) {
			reload = true;
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// tempList and pageCount are read only after handler receives the message sent
				// below.
				tempList = getDataList(pageIndex);
				// A null page counts as 0 rows, so it is treated as a short page: the footer goes
				// and no scroll load follows.
				pageCount = (tempList == null ? 0 : tempList.size());
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	/**
	 * 获取列表数据信息，具体实现由该类的子类来实现
	 * 
	 * @param pageindex
	 */
	protected abstract List<T> getDataList(int pageindex);

	/**
	 * 实例化列表数据
	 * 
	 * @param list
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	@Override
	public void onRefresh() {
		// Starting again at page 1 makes the reply replace the list instead of appending to it.
		pageIndex = 1;
		getDataListInThread();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA_LIST:
				loading = false;
				if (reload) {
					reload = false;
					getDataListInThread();
					break;
				}
				// The refresh indicator is closed only for a reply that is kept, not for one
				// dropped because of reload.
				listView.onRefreshComplete();
				switch (code) {
				case 101:
					// Any page shorter than 10 rows ends paging, so the loading footer is taken
					// off.
					if (pageCount != 10
							&& listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					// On page 1, the no-data reply still installs an adapter over tempList, so the
					// list is reset; on a later page, only a toast is shown.
					if (pageIndex == 1) {
						list = new ArrayList<>();
						list.addAll(tempList);
						adapter = instanceAdapter(list);
						listView.setAdapter(adapter);
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					break;
				case 100:
					if (pageCount != 10
							&& listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					if (pageIndex == 1) {
						onFirstLoadSuccess();
						Log.i("car", "code=="+code);
						// The footer is added only when the first page is full. For example, 10
						// rows adds it, while 7 rows leaves none.
						if (pageCount == 10
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<>();
						list.addAll(tempList);
						adapter = instanceAdapter(list);
						listView.setAdapter(adapter);
					}else {
						// Later pages append to the same list object the adapter holds, so a
						// notify is enough to show them.
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
					break;
				case 110:
					if (pageCount != 10
							&& listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					// Code 110 rebuilds the list as page 1 does, whatever pageIndex is.
					onFirstLoadSuccess();
					list = new ArrayList<>();
					list.addAll(tempList);
					adapter = instanceAdapter(list);
					listView.setAdapter(adapter);
					break;

				default:
					// A failure on page 1 goes to the first-load failure view; on a later page,
					// the current rows stay and only a toast is shown.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
		// Loads the next page only if the last page was full, the last data row is on screen and
		// scrolling has stopped, and no load is running.
		if (!loading && pageCount == 10 && adapter.getCount() == visibleCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: with 20 rows shown and the last one visible, visibleCount 20 equals the
			// adapter count of 20, so page 3 is requested.
			pageIndex++;
			getDataListInThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: with first item 15, 6 items visible, 1 header and 1 footer, this gives 15 + 6 -
		// 1 - 1 = 19.
		visibleCount = (firstVisibleItem + visibleItemCount)
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}
}
