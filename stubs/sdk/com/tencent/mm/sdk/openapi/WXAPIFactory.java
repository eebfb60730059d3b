// Stand-in for the WeChat SDK (a billing service): makes the IWXAPI, whose handleIntent turns the
// answer extras of an intent (BaseResp.EXTRA_TYPE, EXTRA_ERR_CODE) into a BaseResp for onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(BaseResp.EXTRA_TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(BaseResp.EXTRA_TYPE, 0),
						intent.getIntExtra(BaseResp.EXTRA_ERR_CODE, -1)));
				return true;
			}
		};
	}
}
