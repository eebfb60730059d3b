/*
 * Shows the user's delivery addresses as a paged list with pull-to-refresh, loading ten rows per
 * page on a worker thread and applying each answer on the main thread through handler.
 * getDeliveryAddressList stores the fetched page in tempList and its size in pageCount, then posts
 * GET_DELIVERY_ADDRESS; handleMessage either rebuilds list and adapter (page 1) or appends to them
 * (later pages). Resume and pull-down restart from page 1, and stopping on the last row of a full
 * page advances pageIndex. Swipe-delete asks for confirmation and removes the row only on server
 * code 100. With the "choose_receive_address" extra, a tapped row is returned as the result
 * instead of opening the editor.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.laokouofhand.adapter.DeliveryAddressListAdpter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.laokouofhand.model.DeliveryAdressListModel;
import com.albetia.laokouofhand.utils.DialogUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.laokouofhand.view.swipe.SwipeMenu;
import com.albetia.laokouofhand.view.swipe.SwipeMenuCreator;
import com.albetia.laokouofhand.view.swipe.SwipeMenuItem;
import com.albetia.laokouofhand.view.swipe.SwipeRefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送地址列表
 *
 */
public class DeliveryAddressListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Set once in initView; every load result and deletion is reflected through this list's
     * adapter and footer.
     */
    private SwipeRefreshListView listView;
    /**
     * list backs the adapter and is built on page 1, then extended; tempList is only the most
     * recent page and is overwritten on every load.
     */
    private List<DeliveryAdressListModel> list, tempList;
    private DeliveryAddressListAdpter adapter;
    /**
     * pageIndex is the 1-based page sent to the server; pageCount is the size of the last page
     * received (0 on failure); visibleCount is the count of data rows up to the last visible one,
     * written by onScroll.
     */
    private int pageIndex = 1, pageCount = 0, visibleCount = 0;
    /**
     * Values of Message.what that tell handleMessage which worker finished.
     */
    private final int GET_DELIVERY_ADDRESS = 1, DEL_ADDRESS = 2;
    /**
     * Shown under the list only while the last page was full, since only then may another page
     * exist.
     */
    private View footerView;
    /**
     * True while a page load runs. A load asked for meanwhile is held in reload and runs once the
     * running one answers, whose page is then dropped, so one thread at a time sets tempList and
     * pageCount.
     */
    private boolean loading = false, reload = false;

    @Override
    protected void initView() {
        // The footer is inflated once here, so later calls add and remove the same view instance.
        View view = View.inflate(context, R.layout.activity_delivery_address_list, null);
        listView = getView(view, R.id.lv_address);
        footerView = View.inflate(context, R.layout.item_footer, null);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.delivery_address);
        moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_tv_add, 0);
        //加载数据
        getDeliveryAddressList();
        // The swipe delete menu is only installed when the screen is opened to manage addresses,
        // not to pick one.
        if (!getIntent().getBooleanExtra("choose_receive_address", false)) {
            listView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public boolean create(SwipeMenu menu, int position) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                            0x25)));
                    // 90 dp is converted to pixels for the current screen density.
                    deleteItem.setWidth(DensityUtils.dip2px(context, 90));
                    deleteItem.setTitle(R.string.common_delete);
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
        //	更多控件的点击事件
        moreBaseTextView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swipe position indexes list directly and is carried through the dialog so
                // the same row can be removed once the server confirms.
                String address_id = list.get(position).getAddress_id();
                showDeleteDialog(address_id, position);
                return false;
            }
        });
    }

    @Override
    protected void onLoad() {
        // onLoad keeps the current pageIndex, so it repeats the load of that page rather than
        // starting over.
        super.onLoad();
        getDeliveryAddressList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载数据
        pageIndex = 1;
        getDeliveryAddressList();
    }

    /**
     * 本界面控件点击事件的响应方法
     */
    @Override
    public void onClick(View v) {
        // Only moreBaseTextView is registered with this listener, so every click opens the editor
        // with no id, for a new address.
        Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions count header views, so they are shifted to list indexes; for example with
        // one header, position 1 is list index 0, and with 5 rows positions 1 to 5 pass the check
        // while the footer at 6 is ignored.
        int posi = position - listView.getHeaderViewsCount();
        if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()) {
            if (getIntent().getBooleanExtra("choose_receive_address", false)) {
                // 返回选中的地址
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The chosen model is returned under "address_model" with RESULT_OK, and the
                // screen closes.
                bundle.putSerializable("address_model", list.get(posi));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // 跳转到添加配送地址界面
                Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
                // Passing the id makes the editor open this existing address rather than a blank
                // one.
                intent.putExtra("id", list.get(posi).getAddress_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down always restarts at page 1, so handleMessage replaces list instead of
        // appending.
        pageIndex = 1;
        getDeliveryAddressList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A full page of 10 means more rows may exist. The next page is fetched only when the last
        // data row is visible and scrolling has stopped, and no load is running.
        if (!loading && pageCount == 10 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // pageIndex is raised before the load starts; the worker reads it for the request and
            // handleMessage reads it to choose between append and replace.
            pageIndex++;
            getDeliveryAddressList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Example: first visible 12, 9 visible, one header and one footer gives 12 + 9 - 1 - 1 =
        // 19, compared with adapter.getCount() in onScrollStateChanged.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    private void showDeleteDialog(final String id, final int posi) {
        // Confirming runs the deletion and closes the dialog; the second listener only closes it.
        DialogUtils.showOptionDialog(context, getString(R.string.sure_del_address), new OnOptionDialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                delDeliveryAddress(id, posi);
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
     * 删除地址信息
     */
    public void delDeliveryAddress(final String id, final int posi) {
        // The request runs off the main thread; the server code goes in arg1 and the row index in
        // arg2 so handleMessage knows which row to drop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = UserDataManager.delDeliveryAddress(id);
                Log.i("chh", "del result==" + result);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = DEL_ADDRESS;
                msg.arg1 = code;
                msg.arg2 = posi;
                handler.sendMessage(msg);
            }
        }).start();

    }


    /**
     * 获取配送地址列表
     */
    public void getDeliveryAddressList() {
        if (loading) {
            reload = true;
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user id is read from stored user info on every load.
                String user_id = UserInfoUtils.getUserInfo(context, "user_id");
                String result = UserDataManager.getDeliveryAddressList(user_id, pageIndex);
                // A null result marks a failed request, an empty list a page with no rows;
                // handleMessage treats these cases differently.
                tempList = ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class, result, true);
                Log.i("chh", "list result===" + result);
                // A null page counts as 0, so the next-page condition in onScrollStateChanged
                // cannot pass after a failure.
                pageCount = tempList == null ? 0 : tempList.size();
                handler.sendEmptyMessage(GET_DELIVERY_ADDRESS);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh indicator is ended for every message, including deletion answers and
            // answers dropped for a reload.
            listView.onRefreshComplete();
            switch (msg.what) {
                case GET_DELIVERY_ADDRESS:
                    loading = false;
                    if (reload) {
                        reload = false;
                        getDeliveryAddressList();
                        break;
                    }
                    //去掉底部加载更多布局
                    if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    // Failure on page 1 shows the base failure view and hides the add button; on a
                    // later page only the footer goes.
                    if (tempList == null) {
                        if (pageIndex == 1) {
                            onFirstLoadDataFailed();
                            moreBaseTextView.setVisibility(View.GONE);
                        } else {
                            listView.removeFooterView(footerView);
                        }
                    } else if (tempList.size() == 0) {
                        // An empty first page shows the no-data view; an empty later page only
                        // shows a toast and keeps the rows already shown.
                        if (pageIndex == 1) {
                            onFirstLoadNoData();
                        } else {
                            TipUtils.showToast(context, R.string.no_data);
                        }
                    } else {
                        if (pageIndex == 1) {
                            onFirstLoadSuccess();
                            moreBaseTextView.setVisibility(View.VISIBLE);
                            // Page 1 builds a new list and adapter, dropping rows from earlier
                            // pages.
                            list = new ArrayList<>();
                            list.addAll(tempList);
                            adapter = new DeliveryAddressListAdpter(context, list);
                            // The footer is attached only for a full first page and only once,
                            // since getFooterViewsCount is checked first.
                            if (pageCount == 10 && listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                            listView.setAdapter(adapter);
                        } else {
                            // Later pages append to the same list the adapter holds, so
                            // notifyDataSetChanged is enough.
                            list.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case DEL_ADDRESS:
                    switch (msg.arg1) {
                        // -1 from JsonParse is shown as a network error.
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.delete_su);
                            int size = list.size();
                            // Removal is skipped when list is already empty; otherwise the row at
                            // the index saved in arg2 is dropped.
                            if (size > 0) {
                                list.remove(msg.arg2);
                                adapter.notifyDataSetChanged();
                            }
                            // Deleting the last remaining row switches to the no-data view.
                            if (list.size() == 0) {
                                onFirstLoadNoData();
                            }
                            break;
                        case 103:
                            // Code 103 leaves the row in place and shows the address_exit_order
                            // message.
                            showToast(R.string.address_exit_order);
                            break;
                        default:
                            showToast(R.string.delete_fa);
                            break;
                    }
                    break;
            }

        }
    };

}
