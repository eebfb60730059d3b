package com.albetia.laokouofhand.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 格式辅助类
 */
public class WJHFormatUtils {

	/**
	 * 是否为手机号(1开头的11位数字)
	 */
	public static boolean isTel(String tel) {
		return !TextUtils.isEmpty(tel) && tel.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 保留count位小数, 如 30, 2 得到 "30.00"
	 */
	public static String setDecimalCount(double value, int count) {
		return String.format(Locale.US, "%." + count + "f", value);
	}
}
