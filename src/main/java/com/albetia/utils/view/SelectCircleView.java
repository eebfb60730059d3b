/*
 * Shows a row of dots as a horizontal, centred RadioGroup whose non-clickable RadioButtons mark
 * one position. addRadioButtons appends dots sized from 8 dp, and setSelected checks one dot by
 * index. setChildCircleWidth resizes the existing dots in px, and removeAllButtons clears them
 * before a new count.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.SystemUtils;

/**
 * 图片位置指示器:一排圆点,选中的圆点表示当前位置
 */
public class SelectCircleView extends RadioGroup {

	public SelectCircleView(Context context) {
		super(context);
		init();
	}

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 添加count个圆点
	 */
	public void addRadioButtons(int count) {
		// 8 dp becomes 16 px at a density of 2; the same value is each dot's width, height and
		// right margin.
		int size = DensityUtils.dip2px(getContext(), 8);
		int background = SystemUtils.getResourceID(getContext(), "selector_rb_point_ad", "drawable");
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			// Without the button drawable, the background resource is the dot's only image.
			button.setButtonDrawable(null);
			button.setBackgroundResource(background);
			// Not clickable, so the dots only show position; the checked one changes through
			// setSelected.
			button.setClickable(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = size;
			// Repeated calls append to the dots already there; call removeAllButtons first to get
			// a fresh set.
			addView(button, params);
		}
	}

	public void removeAllButtons() {
		removeAllViews();
	}

	/**
	 * 选中position位置的圆点
	 */
	public void setSelected(int position) {
		// Positions outside 0 to childCount - 1, such as -1 or the count itself, are ignored. This
		// overloads View.setSelected(boolean) rather than overriding it.
		if (position >= 0 && position < getChildCount()) {
			((RadioButton) getChildAt(position)).setChecked(true);
		}
	}

	/**
	 * 设置圆点的直径(px)
	 */
	public void setChildCircleWidth(int width) {
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
			params.width = width;
			params.height = width;
			// The margin follows the width, keeping the gap equal to the diameter as
			// addRadioButtons does.
			params.rightMargin = width;
			getChildAt(i).setLayoutParams(params);
		}
	}
}
