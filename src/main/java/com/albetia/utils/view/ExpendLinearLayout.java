/*
 * A LinearLayout subclass with no behaviour of its own; both constructors pass straight to the
 * parent.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 内容容器(LinearLayout)
 */
public class ExpendLinearLayout extends LinearLayout {

	public ExpendLinearLayout(Context context) {
		super(context);
	}

	public ExpendLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
