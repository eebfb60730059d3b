// Stand-in for WeChat Pay (a billing service, with the WeChat demo's pay helper): a payment is never
// made. WeChat answers "cancelled" (pay type 5, errCode -2) the way it answers the app, by starting the
// app's wxapi.WXPayEntryActivity with the answer in its intent.
package net.sourceforge.simcpux;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXPayTools {

	private static WXPayTools instance;

	public static synchronized WXPayTools getInstance(Context context) {
		if (instance == null) {
			instance = new WXPayTools();
		}
		return instance;
	}

	public void pay(Context context, String orderSn, String money, String orderName) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.albetia.laokouofhand.wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(BaseResp.EXTRA_TYPE, 5);
		intent.putExtra(BaseResp.EXTRA_ERR_CODE, -2);
		context.startActivity(intent);
	}
}
