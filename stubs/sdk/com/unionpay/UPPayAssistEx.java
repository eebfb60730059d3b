// Stand-in for the UnionPay payment plugin (a billing service): a payment is never made. startPay opens
// the plugin screen (UPPayPluginActivity) for a result, and it answers pay_result "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/**
	 * @return 0 插件已启动
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, UPPayPluginActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
		return 0;
	}
}
