/*
 * Pulls one string value from two levels of JSON: it parses result, takes member firstParam as
 * text, parses that again, and returns member secondParam. When asked, the value is decoded with
 * Base64Utils mode 1. Empty input or any JSONException yields "".
 */
package com.albetia.laokouofhand.utils;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析辅助类
 * 
 */
public class WJHJsonPareseUtils {
	private static final String TAG = "wu";




	/**
	 * 
	 * 接口代码 解析
	 * 
	 * @param result
	 *            json字符串
	 * @return key=firstParam 对象中 key=secondParam 的值
	 */
	public static String getResponseInfo(String result,String firstParam,String secondParam,boolean isEnstry) {

		String content = "";
		if (!TextUtils.isEmpty(result)) {

			try {

				JSONObject jsonObject = new JSONObject(result);
				// Reading the member as a string and then re-parsing it accepts either a nested
				// object or a string holding JSON text.
				String firstParmInfo = jsonObject.getString(firstParam);
				JSONObject firstParamObject = new JSONObject(firstParmInfo);
				content = firstParamObject.getString(secondParam);
				if(isEnstry)
				{
					content = Base64Utils.decode(content, 1);					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Logs the outcome even when content is "".
		Log.i(TAG, firstParam + " is==  " +content);
		return content;
	}
}
