/*
 * Switches one content view against a loading view and an error view inside a shared body, leaving
 * exactly one of the three visible after each public call. The constructor inflates both state
 * views, adds them to the body and starts in loading. showContent, showNoData and showFailed then
 * move between the states. No data and failed share the one error view and differ only in text,
 * image and click behaviour. The owner keeps the container; this class only toggles its
 * visibility.
 */
package com.albetia.utils.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.tools.SystemUtils;

/**
 * 加载中、无数据、加载失败三种状态的视图, 由BaseDataActivity和HHBaseDataFragment共用:
 * 加在body中, 与内容container互斥显示。开始时为加载中
 */
public class LoadStateViews {
	private final Context context;
	private final View container;
	private final View loaddingView;
	private final View errorView;
	private final TextView errorTextView;
	public final ImageView errorImageView;

	public LoadStateViews(Context context, ViewGroup body, View container) {
		this.context = context;
		this.container = container;
		// Inflated with a null root, so each view takes the layout params the body gives it on
		// addView.
		loaddingView = View.inflate(context, getID("include_layout_loadding", "layout"), null);
		errorView = View.inflate(context, getID("include_layout_loadding_error", "layout"), null);
		errorImageView = (ImageView) errorView.findViewById(getID("img_layout_loadding_error", "id"));
		errorTextView = (TextView) errorView.findViewById(getID("tv_loadding_error_tip", "id"));
		// The loading view is added last, so in a FrameLayout body it draws above the error view
		// whenever both are visible.
		body.addView(errorView);
		body.addView(loaddingView);
		// Callers see loading until they report a result.
		showLoadding();
	}

	public void showLoadding() {
		container.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loaddingView.setVisibility(View.VISIBLE);
	}

	/** 加载成功,显示内容 */
	public void showContent() {
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
	}

	/** 没有数据,不能点击 */
	public void showNoData() {
		showError("no_data", "loadding_no_data");
		// Clearing the listener alone would leave the view clickable after an earlier showFailed,
		// because setting a listener marks a view clickable. setClickable(false) undoes that, so
		// taps on the no-data view do nothing.
		errorView.setOnClickListener(null);
		errorView.setClickable(false);
	}

	/** 加载失败,点击时交给reload */
	public void showFailed(View.OnClickListener reload) {
		showError("loadding_error_tip", "loadding_error");
		// setOnClickListener also marks the view clickable again, undoing the setClickable(false)
		// of an earlier showNoData.
		errorView.setOnClickListener(reload);
	}

	private void showError(String tipName, String imageName) {
		loaddingView.setVisibility(View.GONE);
		container.setVisibility(View.GONE);
		// Text and image are looked up by resource name, for example ("no_data", "string") for the
		// no-data tip.
		errorTextView.setText(getID(tipName, "string"));
		errorImageView.setImageResource(getID(imageName, "drawable"));
		errorView.setVisibility(View.VISIBLE);
	}

	private int getID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}
}
