// Stand-in for the WeChat SDK (a billing service): the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/**
	 * @return 是否为微信的回调
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
