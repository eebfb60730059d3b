/*
 * Creates an instance of clazz filled from JSON text by ModelUtils.setModelValues, optionally
 * decoding values. Null data or any exception returns null.
 */
package com.albetia.laokouofhand.utils;

import android.util.Log;

import com.albetia.utils.tools.ModelUtils;

import org.json.JSONObject;

/**
 * model辅助类
 * 
 * 通过json字符串生成modle
 * 
 */
public class WJHModelUtils {

	/**
	 * 获取modle
	 * 
	 * @param clazz
	 *            包装类名yyyy.class
	 * @param data
	 *            json字符串
	 * @param isEnstry
	 *            是否解密
	 * @return 新实例的model实例
	 */
	public static <T> T getModel(Class<T> clazz, String data, boolean isEnstry) {
		T model = null;
		if (data != null) {
			try {
				// The instance made here is replaced by setModelValues' result. This call still
				// fails early when clazz has no accessible no-argument constructor, which lands in
				// the catch and returns null.
				model = clazz.newInstance();
				JSONObject jsonObject = new JSONObject(data);
				model = ModelUtils.setModelValues(clazz, jsonObject, isEnstry);
			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例错误==" + e.getClass() + "==" + e.getMessage());
			}
		}
		return model;
	}
}
