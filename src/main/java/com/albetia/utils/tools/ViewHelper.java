/*
 * Returns parent.findViewById(id) cast to whatever View subtype the caller assigns it to, so call
 * sites need no explicit cast.
 */
package com.albetia.utils.tools;

import android.view.View;

/**
 * 控件查找工具
 */
public class ViewHelper {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
