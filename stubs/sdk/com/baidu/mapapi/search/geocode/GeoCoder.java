// Stand-in for the Baidu map search service (a map server, not reachable here): every reverse geocoding
// answers "no result" (RESULT_NOT_FOUND), later on the main thread, to the listener set by then.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					ReverseGeoCodeResult result = new ReverseGeoCodeResult();
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
