/*
 * Turns a server JSON reply into model objects. A code field equal to "100" means success, and the
 * result field is handed to JsonParse.setModelValues to fill one object or a list.
 */
package com.albetia.utils.tools;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.laokouofhand.data.JsonParse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 由服务器返回的json生成model,字段按名字赋值(见JsonParse.setModelValues)
 */
public class ModelUtils {

	/**
	 * 返回码为"100"时解析result对象,否则或出错时返回null
	 * 
	 * @param isEnstry
	 *            字段值是否需要Base64解密
	 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> cls, String json, boolean isEnstry) {
		T model = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				// Any parse error, missing result field or failure in setModelValues lands in the
				// catch and yields null.
				JSONObject object = new JSONObject(json);
				if ("100".equals(object.optString(codeKey))) {
					// Reading with getString and parsing again accepts a result that is either a
					// nested object or a string holding JSON text.
					model = setModelValues(cls, new JSONObject(object.getString(resultKey)), isEnstry);
				}
			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例错误==" + e.getClass() + "==" + e.getMessage());
			}
		}
		return model;
	}

	/** 字段值不解密 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> cls, String json) {
		return getModel(codeKey, resultKey, cls, json, false);
	}

	/**
	 * 解析result数组:json为空或出错时返回null(加载失败),返回码不是"100"时返回空列表(无数据)
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> cls, String json,
			boolean isEnstry) {
		List<T> list = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				if ("100".equals(object.optString(codeKey))) {
					list = JsonParse.setModelValues(cls, new JSONArray(object.getString(resultKey)), isEnstry);
				} else {
					// An empty list rather than null, so callers can tell a failed load from an
					// empty one.
					list = new ArrayList<T>();
				}
			} catch (Exception e) {
				Log.i("ModelUtils", "获取 实例集合错误==" + e.getClass() + "==" + e.getMessage());
				list = null;
			}
		}
		return list;
	}

	/**
	 * 为实体类赋值
	 */
	public static <T> T setModelValues(Class<T> cls, JSONObject object, boolean isEnstry) throws Exception {
		// Unlike getModel, this lets exceptions propagate.
		return JsonParse.setModelValues(cls, object, isEnstry);
	}
}
