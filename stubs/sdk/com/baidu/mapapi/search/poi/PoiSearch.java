// Stand-in for the Baidu map search service (a map server, not reachable here): every nearby search
// answers "no result" (RESULT_NOT_FOUND, no places), later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(PoiNearbySearchOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					PoiResult result = new PoiResult();
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
