package com.albetia.laokouofhand.utils;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位帮助类
 */
public class BDLocationUtils {

	/**
	 * Replaced by a new client on every getLocation call.
	 */
	private static LocationClient locationClient;

	private static BDLocationUtils locationUtils;

	private BDLocationUtils() {
		super();
	}

	public static synchronized BDLocationUtils getInstance() {
		if (locationUtils == null) {
			locationUtils = new BDLocationUtils();
		}
		return locationUtils;
	}

	/**
	 * 初始化locationClient
	 * 
	 * @param context
	 */
	private void initLocationClient(Context context) {
		locationClient = new LocationClient(context);
		// 1.对Locationclient进行设置
		LocationClientOption option = new LocationClientOption();
		// 1.1是否打开GPS
		option.setOpenGps(true);
		// 1.2设置坐标类型
		option.setCoorType("bd09ll");
		// 1.3设置扫描间隔
		option.setScanSpan(500);
		// 1.4设置定位结果包含地址详细信息
		option.setAddrType("all");
		// 2.将设置与客户端进行绑定
		locationClient.setLocOption(option);
		// 3.启动客户端 如果已经打开，则不再启动
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	/**
	 * 获取定位结果
	 * 
	 * @return requestLocation 的返回值
	 */
	public synchronized int getLocation(Context context,
			final onGetLocationListener listener) {
		// Each call builds a new client and registers a new listener on it; the listener keeps
		// to its own client, whatever a later call puts in locationClient.
		initLocationClient(context);
		final LocationClient client = locationClient;
		locationClient
				.registerLocationListener(new BDLocationListener() {

					@Override
					public void onReceivePoi(BDLocation arg0) {
					}

					@Override
					public void onReceiveLocation(BDLocation location) {
						Log.i("xiao", "onReceiveLocation==");
						// The listener is called even when location is null.
						if (listener != null) {
							listener.getLocation(location);
						}
						//如果坐标不可用，则再次请求定位
						if(location == null){
							client.requestLocation();
						}else{
							client.stop();
						}
					}
				});
		// Returns the value of requestLocation unchanged.
		return locationClient.requestLocation();
	}

	/**
	 * 判断gps是否可用
	 * 
	 * @param context
	 *            上下文
	 * @return true 可用
	 */
	public static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider; network location is not considered.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 定位结果回调
	 */
	public interface onGetLocationListener {
		public void getLocation(BDLocation location);
	}

}
