// Stand-in for Tencent XG push (a push service): the app's push receiver. Every broadcast it receives
// is a text message, read from the extras "title", "content" and "custom_content" (JSON) and handed to
// onTextMessage. The other results are never sent by the stand-in.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
				intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
