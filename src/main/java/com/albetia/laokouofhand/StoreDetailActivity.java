/*
 * Shows one store passed in by the list screen: its name, address and phone number, a map with its
 * marker, and a button that opens the phone dialer. initValues reads the store from the intent and
 * closes the screen if it is missing. setMarkerInMap places the store pin, then centres the map on
 * the user's saved position. The MapView lifecycle is forwarded from the activity's pause, resume
 * and destroy callbacks.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.albetia.laokouofhand.model.StoreListModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

/**
 * 门店详情
 * 
 * 
 */
public class StoreDetailActivity extends BaseActivity {

	private BaiduMap mBaiduMap;
	private MapView map;
	// 定义默认的经纬度
	private double la = 34.758859;
	/**
	 * Fallback pin position, used when the store's coordinates do not parse.
	 */
	private double lo = 113.689809;
	private StoreListModel model;
	private TextView title;
	private TextView addrTextView;
	private TextView callTextView;
	private TextView phoneTextView;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_store_detail, null);
		// 地图界面
		map = getView(view, R.id.mv_store);
		int width = ScreenUtils.getScreenWidth(context);
		// The map is square, as wide and as tall as the screen width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		map.setLayoutParams(params);
		
		title = getView(view, R.id.tv_detail_title);
		addrTextView = getView(view, R.id.tv_detail_addr);
		callTextView = getView(view, R.id.tv_detail_call);
		phoneTextView = getView(view, R.id.tv_detail_phone);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		
		// StoreActivity puts the tapped row under "detail" as a Serializable.
		model = (StoreListModel) getIntent().getSerializableExtra("detail");
		if(model != null){
			titleBaseTextView.setText(model.getShop_name());
			title.setText(model.getShop_name());
			addrTextView.setText(model.getAddress());
			phoneTextView.setText(getString(R.string.phone)+model.getTelphone());
			// The map is drawn only when a store was passed; otherwise the screen closes right
			// away.
			setMarkerInMap();
		}else {
			showToast(R.string.data_error);
			finish();
		}
	}

	@Override
	protected void initListeners() {
		callTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call itself.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+model.getTelphone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 在地图上设置覆盖物
	 */
	private void setMarkerInMap() {
		mBaiduMap = map.getMap();
		try {
			// On a parse failure, the default field values are used for the pin.
			la = Double.parseDouble(model.getLatitude());
			lo = Double.parseDouble(model.getLongitude());
		} catch (Exception e) {

		}
		LatLng point = new LatLng(la, lo);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);

		// 定位小蓝点的经纬度
		double la = 34.758859;
		double lo = 113.689809;
		// The map is centred on the user's saved position, falling back to the same default point,
		// so the store pin may lie off-centre.
		try {
			la = Double.parseDouble(UserInfoUtils.getUserInfo(context, "la"));
			lo = Double.parseDouble(UserInfoUtils.getUserInfo(context, "lo"));
		} catch (Exception e) {

		}
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder().latitude(la)
				.longitude(lo).build();
		LatLng ll = new LatLng(la, lo);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		// 将地图中心移到定位点
		mBaiduMap.setMapStatus(u);
	}

	@Override
	protected void onPause() {
		// MapView needs these lifecycle callbacks forwarded to it, before super in each case.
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
		map.onDestroy();
		map = null;
		super.onDestroy();
	}

}
