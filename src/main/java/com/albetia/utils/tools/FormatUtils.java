/*
 * Parses and formats dates by pattern, building a new SimpleDateFormat on each call so that no
 * formatter state is shared.
 */
package com.albetia.utils.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class FormatUtils {

	/**
	 * 按格式解析时间,解析失败返回null
	 */
	public static Date getFormatDate(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			// Locale.CHINA fixes month and weekday names; parse may stop before the end of the
			// text and ignore anything after.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式输出时间
	 */
	public static String getFormatDateString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
