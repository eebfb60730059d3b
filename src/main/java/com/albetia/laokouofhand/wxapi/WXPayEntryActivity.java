/*
 * Receives WeChat SDK callbacks. Each incoming intent, from onCreate or onNewIntent, goes to
 * api.handleIntent, which calls back onReq or onResp. A payment response shows a toast for
 * success, cancellation or failure, and broadcasts pay_state_success only on success, before the
 * activity closes.
 */
package com.albetia.laokouofhand.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.albetia.utils.tools.TipUtils;
import com.albetia.zhangshanglaokou.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        Log.i("lao","creattttt");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent returns the newest callback rather than
		// the one that created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("lao","onreqqqq");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("lao","code=="+resp.errCode);
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			Log.i("lao","code=="+resp.errCode);
			Intent intent = new Intent();
			if(resp.errCode==0){
				TipUtils.showToast(getApplicationContext(), R.string.pay_suc);
				intent.setAction("pay_state_success");
				sendBroadcast(intent);
			}else if(resp.errCode == -2){
				TipUtils.showToast(getApplicationContext(), R.string.pay_cancle);
			}else{
				TipUtils.showToast(getApplicationContext(), R.string.pay_fail);
			}
			// Only payment responses close the activity; any other response type leaves it open.
			finish();
		}
	}
}
