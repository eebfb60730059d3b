package com.albetia.laokouofhand.alipay.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AlipayTools {

	/** 支付结果通知的 msg.what, obj 为支付宝返回的结果字符串 */
	public static final int SDK_PAY_FLAG = 10000;

	/**
	 * 在线程中调用支付宝支付, 结果通过 handler 返回
	 * 
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param price 金额(元)
	 * @param orderNo 订单号
	 */
	public static void pay(final Activity activity, final Handler handler,
			String subject, String body, String price, String orderNo) {
		final String orderInfo = getOrderInfo(subject, body, price, orderNo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 支付调用会阻塞, 不能在主线程中
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 支付是否成功: resultStatus 为 9000
	 */
	public static boolean isSuccess(String result) {
		return "9000".equals(getValue(result, "resultStatus"));
	}

	/**
	 * 订单信息
	 */
	private static String getOrderInfo(String subject, String body,
			String price, String orderNo) {
		return "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/**
	 * 取结果中 key={value} 的 value, 如 resultStatus={9000};memo={};result={}
	 */
	private static String getValue(String result, String key) {
		if (TextUtils.isEmpty(result)) {
			return "";
		}
		for (String item : result.split(";")) {
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		return "";
	}
}
