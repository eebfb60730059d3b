// Stand-in for Baidu Frontia (a share service): the screen WeChat calls back after a share. The stand-in
// share service has nothing to handle, so the screen closes at once.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/**
	 * @return 是否处理了回调，这里总是 false
	 */
	protected boolean handleIntent() {
		return false;
	}
}
