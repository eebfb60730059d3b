// Stand-in for Tencent XG push (a push service, not reachable here): registration always succeeds,
// later on the main thread; messages are delivered by broadcast to the app's XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

	public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(account, 0);
				}
			}
		});
	}
}
