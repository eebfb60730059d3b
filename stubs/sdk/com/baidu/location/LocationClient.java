// Stand-in for the Baidu location SDK (a device). This device never gets a fix: once started, it gives
// its listeners a BDLocation of type 167 (no fix), never null, later on the main thread, again every
// scanSpan ms until stop(), and once more for each requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable request = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(request);
	}

	/**
	 * @return 0 请求已发出，1 客户端未启动
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(request);
		return 0;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(new BDLocation());
		}
	}
}
