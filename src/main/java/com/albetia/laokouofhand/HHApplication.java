/*
 * Application subclass that runs once per process and initializes Frontia, the map SDK and a
 * location client with a listener, then requests a location through BDLocationUtils. Both the
 * listener and the request callback store latitude and longitude as strings under the keys "la"
 * and "lo" through UserInfoUtils. On the request path, a failure or a null result writes "0" to
 * both keys.
 */
package com.albetia.laokouofhand;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.albetia.laokouofhand.utils.BDLocationUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;

public class HHApplication extends FrontiaApplication {
	/**
	 * Static application context, set in onCreate; getContextObject returns null before that
	 * point.
	 */
	private static Context context;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");
		// Must be set before getLocation, because its callback saves values through this context.
		context = getApplicationContext();
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		getLocation();
	}
	
	public static Context getContextObject(){
		return context;
	}
	
	/******************* 百度定位 *************************/

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored here, whereas the getLocation callback writes "0" in that
			// case.
			if (location != null) {
				Log.i("easy", "loc==" + location.getCity());
				UserInfoUtils.saveUserInfo(HHApplication.this, "la", location.getLatitude() + "");
				UserInfoUtils.saveUserInfo(HHApplication.this, "lo", location.getLongitude() + "");
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	
	private void getLocation() {
		BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {

			@Override
			public void getLocation(BDLocation location) {
				// A null result and the failure codes both overwrite the keys with "0", so readers
				// see "0" instead of an earlier position.
				if (location != null) {
					// 162、167为定位失败的返回码
					if (location.getLocType() == 162 || location.getLocType() == 167) {
						UserInfoUtils.saveUserInfo(context, "la", "0");
						UserInfoUtils.saveUserInfo(context, "lo", "0");
					} else {
						UserInfoUtils.saveUserInfo(context, "la", location.getLatitude() + "");
						UserInfoUtils.saveUserInfo(context, "lo", location.getLongitude() + "");
					}

				} else {
					UserInfoUtils.saveUserInfo(context, "la", "0");
					UserInfoUtils.saveUserInfo(context, "lo", "0");
				}
			}
		});

	}

}
