/*
 * Converts dp and sp values to whole pixels using the screen's density factors.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * 单位转换工具
 */
public class DensityUtils {

	/** dp转px */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// The + 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 5 px rather than 4.
		return (int) (dp * density + 0.5f);
	}

	/** sp转px */
	public static int sp2px(Context context, float sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}
}
