package com.albetia.laokouofhand.view.wheelview;

import android.content.Context;

import com.albetia.utils.tools.DensityUtils;

/**
 * 与 com.albetia.utils.tools.DensityUtils 相同, 由它换算
 */
public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		return DensityUtils.dip2px(context, dpValue);
	}
}
