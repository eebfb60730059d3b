// Stand-in for the Alipay SDK (a billing service): a payment is never made. pay answers at once that the
// user cancelled (resultStatus 6001). Called off the main thread, as the real call blocks.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * @param orderInfo 签名后的订单信息
	 * @return resultStatus={状态码};memo={说明};result={结果}
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
