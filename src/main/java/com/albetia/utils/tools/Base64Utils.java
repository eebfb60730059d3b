/*
 * Converts strings to and from Base64 through UTF-8 bytes, mapping null input to an empty string.
 */
package com.albetia.utils.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码工具,flags为android.util.Base64的标志位
 */
public class Base64Utils {

	/**
	 * 编码,null按空字符串处理
	 */
	public static String encode(String s, int flags) {
		if (s == null) {
			return "";
		}
		try {
			// Flags such as Base64.NO_WRAP or DEFAULT control line breaks; DEFAULT inserts a
			// newline every 76 characters.
			return Base64.encodeToString(s.getBytes("UTF-8"), flags);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 解码,null按空字符串处理;不是合法Base64时原样返回
	 */
	public static String decode(String s, int flags) {
		if (s == null) {
			return "";
		}
		try {
			return new String(Base64.decode(s, flags), "UTF-8");
		} catch (IllegalArgumentException e) {
			// Returning the input lets plain text pass through unchanged.
			return s;
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
