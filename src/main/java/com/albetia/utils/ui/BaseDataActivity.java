/*
 * Adds load-state handling to BaseActivity. initBaseView builds a LoadStateViews over the body and
 * container, which starts out loading, and the three onFirstLoad methods switch it to content, no
 * data or failed. A click on the failed view calls onLoad, which shows loading again; a subclass
 * override that calls super then sends its own request.
 */
package com.albetia.utils.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * 需要加载数据的Activity的基类:加载中,加载成功,无数据,加载失败(点击重新加载)四种状态。
 * 开始时为加载中,由子类在取到数据后调用onFirstLoadSuccess/onFirstLoadNoData/onFirstLoadDataFailed
 */
public abstract class BaseDataActivity extends BaseActivity {
	private LoadStateViews loadStates;
	protected ImageView errorImageView;

	@Override
	protected void initBaseView() {
		// Runs before initView, so the state views already exist and the content container is
		// already hidden when the subclass builds its content.
		loadStates = new LoadStateViews(context, bodyBaseLayout, containerBaseLayout);
		errorImageView = loadStates.errorImageView;
	}

	/**
	 * 重新加载:显示加载中。子类覆盖时先调用super.onLoad(),再请求数据
	 */
	protected void onLoad() {
		loadStates.showLoadding();
	}

	/** 加载成功,显示内容 */
	public void onFirstLoadSuccess() {
		loadStates.showContent();
	}

	/** 没有数据,不能点击 */
	public void onFirstLoadNoData() {
		loadStates.showNoData();
	}

	/** 加载失败,点击重新加载 */
	public void onFirstLoadDataFailed() {
		loadStates.showFailed(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The base onLoad only shows loading; any new request comes from a subclass
				// override.
				onLoad();
			}
		});
	}
}
