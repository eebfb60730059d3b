package com.albetia.utils.ui.frag;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.tools.SystemUtils;

/**
 * 需要加载数据的Fragment的基类:加载中,加载成功,无数据,加载失败(点击后显示加载中并调用onReloadData)。
 * 开始时为加载中,由子类在取到数据后调用onFirstLoadSuccess/onFirstLoadNoData/onFirstLoadDataFailed
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {
	private View loaddingView;
	private View errorView;
	private ImageView loaddingImageView;
	private ImageView errorImageView;
	private TextView errorTextView;

	/** 加载失败后点击重新加载 */
	protected abstract void onReloadData();

	@Override
	protected void initBaseView() {
		loaddingView = View.inflate(context, getID("include_layout_loadding", "layout"), null);
		errorView = View.inflate(context, getID("include_layout_loadding_error", "layout"), null);
		loaddingImageView = (ImageView) loaddingView.findViewById(getID("img_layout_loadding", "id"));
		errorImageView = (ImageView) errorView.findViewById(getID("img_layout_loadding_error", "id"));
		errorTextView = (TextView) errorView.findViewById(getID("tv_loadding_error_tip", "id"));
		bodyBaseLayout.addView(errorView);
		bodyBaseLayout.addView(loaddingView);
		showLoadding();
	}

	/** 加载成功,显示内容 */
	public void onFirstLoadSuccess() {
		setLoaddingAnimation(false);
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	/** 没有数据,不能点击 */
	public void onFirstLoadNoData() {
		showError("no_data", "loadding_no_data");
		errorView.setOnClickListener(null);
		errorView.setClickable(false);
	}

	/** 加载失败,点击重新加载 */
	public void onFirstLoadDataFailed() {
		showError("loadding_error_tip", "loadding_error");
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadding();
				onReloadData();
			}
		});
	}

	private void showLoadding() {
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loaddingView.setVisibility(View.VISIBLE);
		setLoaddingAnimation(true);
	}

	private void showError(String tipName, String imageName) {
		setLoaddingAnimation(false);
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorTextView.setText(getID(tipName, "string"));
		errorImageView.setImageResource(getID(imageName, "drawable"));
		errorView.setVisibility(View.VISIBLE);
	}

	private void setLoaddingAnimation(boolean start) {
		Drawable background = loaddingImageView.getBackground();
		if (background instanceof AnimationDrawable) {
			if (start) {
				((AnimationDrawable) background).start();
			} else {
				((AnimationDrawable) background).stop();
			}
		}
	}

	private int getID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}
}
