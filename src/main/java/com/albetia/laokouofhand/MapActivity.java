/*
 * Lets the user pick an address on a map, or view a saved one, and hands the result back to the
 * caller. The intent extra only_show_map picks the mode: when false the device is located and the
 * map centred on it; when true the saved address and coordinates come from extras, and the screen
 * is editable only if is_update is set. Tapping the map drops a marker and reverse-geocodes the
 * point, the address label opens SelectPosiActivity for a result, and the location icon locates
 * the device again. The fields la, lo and address are shared by all these paths, and the confirm
 * button returns whatever they hold last, together with the detail text.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.laokouofhand.utils.BDLocationUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

public class MapActivity extends BaseDataActivity implements OnGetGeoCoderResultListener,
        BaiduMap.OnMapClickListener, View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Latitude and longitude of the current choice, overwritten by a location fix, a map tap, the
     * end of a pan or zoom, or a selection result, and sent back on confirm.
     */
    private double la;
    private double lo;
    private TextView addressTextView;
    private EditText detailsEditText;
    private ImageView locationImageView;
    /**
     * Message code the handler uses to put the reverse-geocoded address into the label.
     */
    private final int GET_ADDRESS = 0;
    private LatLng latLng;
    /**
     * Created in initValues, used by onMapClick and destroyed in onDestroy.
     */
    GeoCoder coder = null;
    /**
     * Text shown in the address label and returned on confirm; getStringExtra returns null when an
     * extra is absent, so it can become null.
     */
    private String address = "";
    /**
     * Filled only from extras or a selection result; on confirm the edit box text is returned, not
     * this field.
     */
    private String address_num = "";
    private LinearLayout topLinearLayout;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so any message closes a progress dialog still open from the
            // location button.
            dismissProgressDialog();
            switch (msg.what) {
                case GET_ADDRESS:
                    // Reads the field rather than msg.obj; both hold the same string when the
                    // message comes from onGetReverseGeoCodeResult.
                    addressTextView.setText(address);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_map, null);
        mMapView = getView(view, R.id.bmapView);
        addressTextView = getView(view, R.id.tv_map_address);
        detailsEditText = getView(view, R.id.et_map_address);
        locationImageView = getView(view, R.id.iv_map_location);
        topLinearLayout = getView(view, R.id.ll_map_top);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        // Every marker, camera and listener call below goes through this map object.
        mBaiduMap = mMapView.getMap();
        titleBaseTextView.setText(R.string.address_info);
        moreBaseTextView.setText(R.string.sure);
        moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
        moreBaseTextView.setTextSize(16);
        moreBaseTextView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        coder = GeoCoder.newInstance();
        // Pick mode: without only_show_map the screen locates the device and stays editable.
        if (!getIntent().getBooleanExtra("only_show_map", false)) {
            // 如果不是只显示地图
            moreBaseTextView.setVisibility(View.VISIBLE);
            // 定位自己的地址
            BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {

                @Override
                public void getLocation(BDLocation location) {
                    // Called before the result is checked, so the loading state ends even when the
                    // fix fails.
                    onFirstLoadSuccess();
                    // A fix with no address string counts as a failure; la, lo and address keep
                    // their old values.
                    if (TextUtils.isEmpty(location.getAddrStr())) {
                        TipUtils.showToast(context, R.string.location_error);
                    } else {
                        la = location.getLatitude();
                        lo = location.getLongitude();
                        address = location.getAddrStr();
                        addressTextView.setText(address);
                        latLng = new LatLng(la, lo);
                        // addMarkToMap clears the map first, so the new marker replaces any
                        // earlier one.
                        addMarkToMap(latLng);
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                        // Zoom level 14, animated after setMapStatus has already centred the map.
                        MapStatusUpdate up = MapStatusUpdateFactory.zoomTo(14);

                        // Feeds the my-location layer with the same point the marker uses.
                        MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
                        mBaiduMap.setMyLocationData(locData);
                        mBaiduMap.setMapStatus(u);
                        mBaiduMap.animateMapStatus(up);
                    }
                }
            });
            // Centre tracking is registered only in pick mode, so there a pan or zoom also moves
            // la and lo.
            completeLis();
        } else {
            // 如果只显示地图--展示历史保存的地址
            onFirstLoadSuccess();
            // In show mode, is_update alone decides whether the confirm button and the detail box
            // are usable.
            if (getIntent().getBooleanExtra("is_update", false)) {
                moreBaseTextView.setVisibility(View.VISIBLE);
                detailsEditText.setEnabled(true);
            } else {
                moreBaseTextView.setVisibility(View.GONE);
                detailsEditText.setEnabled(false);
            }
            address = getIntent().getStringExtra("address_info");
            address_num = getIntent().getStringExtra("address_num");
            Log.i("lao", "num==" + address_num);
            addressTextView.setText(address);
            detailsEditText.setText(address_num);
            try {
                // The coordinates arrive as strings; a missing or non-numeric extra throws, the
                // catch swallows it and la/lo keep their field defaults of 0.0, so the marker
                // lands at (0, 0).
                la = Double.valueOf(getIntent().getStringExtra("la"));
                lo = Double.valueOf(getIntent().getStringExtra("lo"));
            } catch (Exception e) {
            }
            latLng = new LatLng(la, lo);
            addMarkToMap(latLng);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
            MapStatusUpdate up = MapStatusUpdateFactory.zoomTo(14);
            MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setMapStatus(u);
            mBaiduMap.animateMapStatus(up);
        }

    }

    @Override
    protected void initListeners() {
        // The location button stays active in every mode, including the read-only view.
        locationImageView.setOnClickListener(this);
        if (!getIntent().getBooleanExtra("only_show_map", false)) {
            // 如果不是只显示地图
            mBaiduMap.setOnMapClickListener(this);
            addressTextView.setOnClickListener(this);
        } else {
            // 如果只显示地图--展示历史保存的地址
            if (getIntent().getBooleanExtra("is_update", false)) {
                mBaiduMap.setOnMapClickListener(this);
                addressTextView.setOnClickListener(this);
            } else {
                // Passing null removes any listener, so the read-only view ignores map taps and
                // label taps.
                mBaiduMap.setOnMapClickListener(null);
                addressTextView.setOnClickListener(null);
            }
        }
        // Registered in every mode; in the read-only view the button is gone, so it cannot be
        // pressed.
        moreBaseTextView.setOnClickListener(this);

    }

    /**
     * When a pan or zoom ends, la and lo become the map centre; the address label is not touched
     * here.
     */
    public void completeLis() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // Reads the centre from the map's current status instead of from the arg0
                // parameter.
                LatLng centerLat = mBaiduMap.getMapStatus().target;
                la = centerLat.latitude;
                lo = centerLat.longitude;
                Log.i("chh", "onClick is  =====" + la + "==" + lo);
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
    }

    // 正向地址--->经纬度
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * 反地址编译
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code only shows a toast; address stays unchanged.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // 当有数据时
            Log.i("chh", "onGetReverseGeoCodeResult==" + result.getAddress());
            address = result.getAddress();
            // Hands the address to the handler as a message; the handler reads the field.
            Message.obtain(handler, GET_ADDRESS, address).sendToTarget();
        } else {
            showToast(R.string.no_result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view follows the activity lifecycle through onPause, onResume and onDestroy.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        coder.destroy();
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    public void onMapClick(LatLng point) {
        // 当点击地图后
        la = point.latitude;
        lo = point.longitude;
        Log.i("wu", "la==" + la + "==" + lo);
        addMarkToMap(point);
        // The reverse-geocode answer is delivered to onGetReverseGeoCodeResult on this activity.
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        coder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        // Returns false and does nothing with the tapped point of interest.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, started from the address label, is handled; a cancelled pick
        // changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // A missing coordinate defaults to 0.00, which puts the marker at (0, 0).
                    la = data.getDoubleExtra("la", 0.00);
                    lo = data.getDoubleExtra("lo", 0.00);
                    Log.i("chh", "la+lo ===" + la + lo);
                    address = data.getStringExtra("address");
                    // The house number chosen there is written into the detail box, which is what
                    // confirm returns.
                    address_num = data.getStringExtra("address_num");
                    addressTextView.setText(address);
                    detailsEditText.setText(address_num);
                    Log.i("lao", "address==" + address + "address_num==" + address_num);
                    latLng = new LatLng(la, lo);
                    addMarkToMap(latLng);
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(latLng);
                    MapStatusUpdate up = MapStatusUpdateFactory.zoomTo(14);
                    MyLocationData locData = new MyLocationData.Builder()
                            .latitude(la)
                            .longitude(lo).build();
                    mBaiduMap.setMyLocationData(locData);
                    mBaiduMap.setMapStatus(u);
                    mBaiduMap.animateMapStatus(up);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds a new icon descriptor on each call and clears every overlay before adding it, so at
     * most one marker is on the map.
     */
    private void addMarkToMap(LatLng latLng) {
        // 生成一个图标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(mCurrentMarker);
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_map_address:
                // 当点击地址连接时跳转到所有的地址--以供选择
                Intent intent = new Intent(context, SelectPosiActivity.class);
                intent.putExtra("address", address);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_map_location:
                // The dialog is closed in the callback once a fix arrives.
                showProgressDialog(R.string.get_map_info);
                BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {

                    @Override
                    public void getLocation(BDLocation location) {
                        dismissProgressDialog();
                        // This check tests the city, while the first fix tests the address string;
                        // on an empty city nothing changes.
                        if (TextUtils.isEmpty(location.getCity())) {
                            TipUtils.showToast(context, R.string.location_error);
                        } else {
                            la = location.getLatitude();
                            lo = location.getLongitude();
                            address = location.getAddrStr();
                            addressTextView.setText(address);
                            latLng = new LatLng(la, lo);
                            addMarkToMap(latLng);
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                            MapStatusUpdate up = MapStatusUpdateFactory.zoomTo(14);

                            MyLocationData locData = new MyLocationData.Builder()
                                    .latitude(la)
                                    .longitude(lo).build();
                            mBaiduMap.setMyLocationData(locData);
                            mBaiduMap.setMapStatus(u);
                            mBaiduMap.animateMapStatus(up);
                        }
                    }
                });
                break;
            case R.id.tv_base_top_more:
		/*
		 * 确定按钮点击--把地址返回给上一页
		 */
                if (TextUtils.isEmpty(detailsEditText.getText().toString().trim())) {
                    showToast(R.string.input_house_num);
                    return;
                }
                intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("detail", detailsEditText.getText().toString().trim());
                // Sent as doubles, while the show mode reads its incoming la and lo as strings.
                intent.putExtra("la", la);
                intent.putExtra("lo", lo);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }
}
