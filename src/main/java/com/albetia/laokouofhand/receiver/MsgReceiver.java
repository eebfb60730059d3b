/*
 * Receives Tencent XG push callbacks and acts only on text messages; every other callback is empty
 * apart from logging. onTextMessage reads id, type and logid from the message's custom-content
 * JSON, then posts a system notification that opens an order-detail, coupon or notice screen
 * depending on type. The message title and content become the notification's text.
 */
package com.albetia.laokouofhand.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.laokouofhand.MyCouponActivity;
import com.albetia.laokouofhand.NoticeInfoActivity;
import com.albetia.laokouofhand.ShopOrderDetailsActivity;
import com.albetia.zhangshanglaokou.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onNotifactionClickedResult(Context arg0,
			XGPushClickedResult arg1) {

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		Log.i("chh", "msg is ==" + notifiShowedRlt);
	}

	@Override
	public void onRegisterResult(Context arg0, int arg1,
			XGPushRegisterResult arg2) {

	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.i("chh","msg is ==" + message);
		if(context==null || message==null)
		{
			return;
		}
		// The custom content is read as a JSON object with string members id, type and logid.
		String customContent = message.getCustomContent();
		String system_id= "";
		String type = "";
		String logid= "";
		// The keys are read in the order id, type, logid, and the first missing key throws and
		// leaves the later ones at "". For example, with no "id" the type stays "" and no
		// notification is posted. With type "1" but no "logid", the order_id extra is "".
		try {
			JSONObject jsonObject  = new JSONObject(customContent);
			system_id = jsonObject.getString("id");
			type = jsonObject.getString("type");
			logid = jsonObject.getString("logid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.logo,"", System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.defaults |= Notification.DEFAULT_SOUND;//设置声音
		// An empty type, from a missing key or a parse failure, posts nothing.
		if(!TextUtils.isEmpty(type))
		{
			if(type.equals("1"))
			{
				Intent intent = new Intent(context,ShopOrderDetailsActivity.class);
				intent.putExtra("order_id", logid);
				// Request code 0 with FLAG_UPDATE_CURRENT makes a pending intent matching an
				// existing one take the new extras instead of keeping the old ones.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//将此信息封装至PendingIntent中
				notify.setLatestEventInfo(context, message.getTitle(),message.getContent(),pendingIntent);			
				// Every branch uses notification id 1, so a new push replaces the one already
				// shown rather than stacking.
				nm.notify(1,notify);
			}
			else if(type.equals("2"))
			{
				Intent intent = new Intent(context,MyCouponActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//将此信息封装至PendingIntent中
				notify.setLatestEventInfo(context, message.getTitle(),message.getContent(),pendingIntent);			
				nm.notify(1,notify);
			}
			else
			{				
				Intent intent = new Intent(context,NoticeInfoActivity.class);
				intent.putExtra("id", system_id);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//将此信息封装至PendingIntent中
				notify.setLatestEventInfo(context, message.getTitle(),message.getContent(),pendingIntent);			
				nm.notify(1,notify);
			}
		}
	}
}
