/*
 * Shows the address passed in and lets the user pick a nearby place using the Baidu location and
 * POI search libraries. The location client's first non-null fix is kept in la and lo, and each
 * text change runs a keyword search around that point. Results with places replace allPoi and are
 * posted to the handler, which puts a new PositionListAdapter on the list. Tapping a row returns
 * that place's name, address and coordinates with RESULT_OK and closes the screen.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetia.laokouofhand.adapter.PositionListAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SelectPosiActivity extends BaseActivity
		implements BDLocationListener, OnGetPoiSearchResultListener, AdapterView.OnItemClickListener,TextWatcher {
	private PopupWindow popupWindow;
	private EditText searchEditText;
	private LinearLayout searchLayout;
	private LocationClient client;
	private TextView positionTextView;
	private ListView listView;
	private PoiSearch search;
	/**
	 * Backs the list adapter. Row positions from the click listeners index straight into it.
	 */
	private List<PoiInfo> allPoi;
	/**
	 * Both are 0.0 until the first location fix, so a search typed before then centres on (0, 0).
	 */
	private double la, lo;
	/**
	 * Together with the next two fields, it ends up holding the last result's values from the
	 * logging loop.
	 */
	private String address = "";
	private String name="";
	private String city="";
	private TextView searchTextView;
	private PositionListAdapter adapter;
	final private int GET_INFO =1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_select_posi, null);
		searchEditText = getView(view, R.id.et_position_search);
		searchLayout = getView(view, R.id.ll_search);
		positionTextView = getView(view, R.id.tv_current_position);
		listView = getView(view, R.id.lv_position);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_location);
		positionTextView.setText(getIntent().getStringExtra("address"));
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		// Asks for Baidu's bd09ll latitude/longitude and a fix every 2000 ms. onReceiveLocation
		// stops the client after the first non-null fix.
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		client.setLocOption(option);
		client.registerLocationListener(this);
		client.start();

		search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(this);

	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		searchEditText.addTextChangedListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the PoiSearch instance and stops the location client created in initValues.
		search.destroy();
		client.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// Stopping here keeps la and lo at the first fix, so later searches all centre on one
			// point.
			client.stop();			
			la = location.getLatitude();
			lo = location.getLongitude();
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	 

	@Override
	public void onGetPoiResult(PoiResult result) {
		
		if(result!=null){
			// allPoi is replaced by every result with places. When a result is null or empty, the
			// list already on screen and allPoi behind it stay as they are.
			List<PoiInfo> pois = result.getAllPoi();
			if (pois == null || pois.size()==0) {
				return;
			}else{
				allPoi = pois;
				// The loop only logs; it leaves no other effect beyond the name, address and city
				// fields.
				for(int i=0;i<allPoi.size();i++){
					name = allPoi.get(i).name;
					address = allPoi.get(i).address;
					city = allPoi.get(i).city;
					Log.i("poi_log", "city ==="+city+"name:"+name+","+address);
				}
				// The list is attached as obj, but the handler reads the allPoi field instead.
				Message.obtain(handler, GET_INFO, allPoi).sendToTarget();
			}
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_INFO:
				// A new adapter is built for each result set rather than updating the old one.
				adapter= new PositionListAdapter(context, allPoi);
				listView.setAdapter(adapter);
				
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Inflates the popup layout, creates the PopupWindow only once and reuses it, and points
	 * listView at the popup's list. A tap there fills the search box with the name followed by the
	 * address, stores the coordinates and closes the popup.
	 */
	public void showListView() {

		View popView = View.inflate(context, R.layout.activity_position_list,
				null);
		if(popupWindow==null){
			popupWindow = new PopupWindow(popView);
		}
		listView = getView(popView, R.id.lv_position);
		int width = ScreenUtils.getScreenWidth(context);
		popupWindow.setContentView(popView);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty drawable background lets the popup be dismissed by touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(searchLayout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchEditText.setText(allPoi.get(position).name+allPoi.get(position).address);
				la = allPoi.get(position).location.latitude;
				lo = allPoi.get(position).location.longitude;
				Log.i("app_log", "la+lo 33==="+la+lo);
				searchTextView.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		Intent intent = new Intent();
		// The "address" extra carries the place name, "address_num" its street address, and
		// "la"/"lo" are sent as doubles.
		intent.putExtra("address", allPoi.get(position).name);
		intent.putExtra("address_num", allPoi.get(position).address);
 		la = allPoi.get(position).location.latitude;
		lo = allPoi.get(position).location.longitude;
		intent.putExtra("la", la);
		intent.putExtra("lo", lo);
		Log.i("app_log", "la+lo ==="+la+lo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit starts a new nearby search: page 1, up to 100 places, with the trimmed text as
		// the keyword, even when it is empty.
		search.searchNearby(new PoiNearbySearchOption().location(new LatLng(la, lo)).pageCapacity(100).pageNum(1)
				.keyword(searchEditText.getText().toString().trim()));
		Log.i("app_log", "la ==="+la+"lo ==="+lo+"key ==="+searchEditText.getText().toString().trim());		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
