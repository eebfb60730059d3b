/*
 * Shows nearby stores as a paged list under a map that marks each store and the user's saved
 * position, with a search box that filters by keyword. getData fetches one page on a worker thread
 * and posts the response code to handler. On the main thread, handler then builds or extends the
 * list, shows or hides the "more" footer and redraws markers. Scrolling to the bottom of a full
 * page asks for the next page. A search restarts at page 1. The loading and reload flags keep
 * these requests from overlapping.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.albetia.laokouofhand.adapter.StoreListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.StoreListModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表
 * 
 * 
 */
public class StoreActivity extends BaseDataActivity implements View.OnClickListener , AbsListView.OnScrollListener{

	private BaiduMap mBaiduMap;
	private MapView map;
	// 定义默认的经纬度
	private double la = 34.758859;
	/**
	 * la and lo start at a default point; setMarkerInMap overwrites them with each store position
	 * it parses, so afterwards they hold the last parsed store's coordinates.
	 */
	private double lo = 113.689809;
	private EditText editText;
	private ImageView imageView;
	private ListView listview;
	/**
	 * Rows behind the adapter: page 1 replaces this list with a new one, and later pages append to
	 * it.
	 */
	protected List<StoreListModel> list;
	private StoreListAdapter adapter;
	private View footerView;
	/**
	 * Latest page parsed by the worker thread and read by handler on the main thread; it is
	 * replaced only when the response code is 100.
	 */
	private List<StoreListModel> models;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;
	/**
	 * Search keyword sent with every request; it stays empty until the search icon is tapped.
	 */
	private String key = "";
	
	
	/**
	 * pageIndex counts from 1. pageCount is the size of the last successful page, and a value of
	 * 10 is taken as a full page, meaning another may follow. visibleCount is kept up to date by
	 * onScroll.
	 */
	protected int pageIndex = 1;
	protected int pageCount = 0;
	protected int visibleCount = 0;
	private final int GET_DATA = 1 ;
	/**
	 * True while a page load runs. A load asked for meanwhile is held in reload and runs once the
	 * running one answers, whose page is then dropped, so one thread at a time sets models and
	 * pageCount.
	 */
	private boolean loading = false, reload = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_position_list,
				null);
		listview = getView(view, R.id.lv_position);
		// Inflated once and reused: handler adds it when page 1 is full and removes it when a page
		// comes back short.
		footerView = View.inflate(context, R.layout.item_footer, null);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.nearby);
		// 地图界面
		View view = View.inflate(context, R.layout.include_map, null);
		View search = View.inflate(context, R.layout.include_search, null);
		editText = getView(search, R.id.et_city_search);
		imageView = getView(search, R.id.iv_city_search);
		map = getView(view, R.id.mv_store);
		topBaseLayout.addView(search);
		topBaseLayout.addView(view);
		editText.setHint(R.string.search_store);
		int width = ScreenUtils.getScreenWidth(context);
		// The map is two thirds as tall as the screen is wide, using integer division first: width
		// 1080 gives 1080/3*2 = 720, and width 1000 gives 333*2 = 666.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width/3*2);
		map.setLayoutParams(params);
		// First load, with an empty key and page 1.
		getData();
	}

	@Override
	protected void initListeners() {
		imageView.setOnClickListener(this);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, StoreDetailActivity.class);
				// position indexes list directly; the footer cannot reach here because it is added
				// as not selectable.
				intent.putExtra("detail", list.get(position));
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		// Loads again with the current key and pageIndex.
		getData();
	}

	/**
	 * 在地图中设置覆盖物
	 */
	private void setMarkerInMap() {
		mBaiduMap = map.getMap();
		// Clearing first lets a new search's markers replace the old ones instead of piling up.
		mBaiduMap.clear();
		// 设置表示标记
		for (int i = 0; i < list.size(); i++) {
			try {
				// A null or non-numeric coordinate throws; the store is then skipped and gets no
				// marker.
				la = Double.parseDouble(list.get(i).getLatitude());
				lo = Double.parseDouble(list.get(i).getLongitude());
			} catch (Exception e) {
				// no marker for a store without a position
				continue;
			}
			LatLng point = new LatLng(la, lo);
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point)
					.icon(bitmap).title(list.get(i).getShop_name());
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);
		}
		// 定位小蓝点的经纬度
		double la = 34.758859;
		double lo = 113.689809;
		// These locals shadow the fields. If the saved latitude parses but the longitude does not,
		// the latitude is kept and the longitude stays at the default.
		try {
			la = Double.parseDouble(UserInfoUtils.getUserInfo(context, "la"));
			lo = Double.parseDouble(UserInfoUtils.getUserInfo(context, "lo"));
		} catch (Exception e) {

		}
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder().latitude(la)
				.longitude(lo).build();
		LatLng ll = new LatLng(la, lo);
		// The map is centred on the user's saved position, not on any store.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// 将地图中心移到定位点
		mBaiduMap.setMapStatus(u);

		// 点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				final Button button = new Button(getApplicationContext());
				LatLng pt = marker.getPosition();
				button.setText(marker.getTitle());
				Point p = mBaiduMap.getProjection().toScreenLocation(pt);
				// Moves the info window 47 screen pixels above the marker point, so the button
				// sits over the pin rather than on it.
				p.y -= 47;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				InfoWindow mInfoWindow = new InfoWindow(button, llInfo,
						new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
							}
						});
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the click as handled by this listener.
				return true;
			}

		});

	}

	private void getData() {
		// A request made during a load only sets reload; the page already being fetched is then
		// discarded by handler and fetched again.
		if (loading) {
			reload = true;
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A missing saved position is sent as "0".
				String la = UserInfoUtils.getUserInfo(context,"la");
				if(TextUtils.isEmpty(la)){
					la = "0";
				}
				String lo = UserInfoUtils.getUserInfo(context,"lo");
				if(TextUtils.isEmpty(lo)){
					lo = "0";
				}
				// Network call on the worker thread; it returns the raw JSON reply.
				String data = UserDataManager.getStore("0", key, la, lo, pageIndex);
				Log.i("easy", "data--"+data);
				int code = JsonParse.getResponceCode(data);
				// On any other code, models and pageCount keep their previous values.
				if(code == 100){
					models = ModelUtils.getModelList("code", "result", StoreListModel.class, data, true);
					pageCount = models.size();
				}
				Message msg = new Message();
				msg.what = GET_DATA;
				// Only the response code goes to the main thread; the data travels through models.
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				// loading is cleared before the reload check so that the getData call just below
				// is not held back again.
				loading = false;
				if (reload) {
					reload = false;
					getData();
					break;
				}
				int code = msg.arg1;
				// 移除底部显示更多
				if (pageCount != 10 && listview.getFooterViewsCount() > 0) {
					listview.removeFooterView(footerView);
				}
				if(code == 100){
					onFirstLoadSuccess();
					// Page 1 gets a fresh list, adapter and markers. Later pages only append rows
					// and notify the adapter, so markers still show page 1 stores.
					if(pageIndex == 1){
						list = new ArrayList<StoreListModel>();
						list.addAll(models);
						if (pageCount == 10 && listview.getFooterViewsCount() == 0) {
							listview.addFooterView(footerView, null, false);
						}
						adapter = new StoreListAdapter(context, list);
						listview.setAdapter(adapter);
						setMarkerInMap();
					}else {
						list.addAll(models);
						adapter.notifyDataSetChanged();
					}
				}else if(code == 101){
					// Code 101 on page 1 shows the empty state; on later pages it only toasts that
					// there is no more data.
					if(pageIndex == 1){
						onFirstLoadNoData();
					}else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					
				}else {
					// Any code other than 100 or 101 is shown as a failed load.
					onFirstLoadDataFailed();
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_city_search:
			key = editText.getText().toString();
			// Resetting to page 1 makes handler replace the list and markers instead of appending.
			pageIndex = 1;
			showProgressDialog();
			getData();
			break;
		default:
			break;
		}

	}
	/**
	 * Loads the next page only when idle, not loading, the last page was full and the last visible
	 * row is the last adapter row. For example, 10 rows with rows 0 to 9 on screen gives
	 * visibleCount 10, which equals adapter.getCount().
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止数与总数相同，滑到到最后一行了//
		if (!loading && pageCount == 10
				&& adapter.getCount() == visibleCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 加载下一页//
			pageIndex++;
			showProgressDialog();
			getData();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts data rows seen up to the bottom of the screen: first 5, 6 visible, no header and
		// 1 footer gives 5 + 6 - 0 - 1 = 10.
		visibleCount = firstVisibleItem + visibleItemCount
				- listview.getHeaderViewsCount()
				- listview.getFooterViewsCount();
	}
	
	
	@Override
	protected void onPause() {
		// MapView must be told about the activity lifecycle; each callback forwards it here.
		map.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map before super; map is nulled afterwards and must not be used after this
		// point.
		map.onDestroy();
		map = null;
		super.onDestroy();
	}
	
}
