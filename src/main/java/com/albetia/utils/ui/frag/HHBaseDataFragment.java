/*
 * Fragment counterpart of BaseDataActivity. initBaseView puts a LoadStateViews over the fragment's
 * body, which starts out loading, and subclasses report results through the three onFirstLoad
 * methods. After a failed load the error view is clickable; its click shows loading itself and
 * then calls the abstract onReloadData, so subclasses only have to send the request.
 */
package com.albetia.utils.ui.frag;

import android.view.View;

import com.albetia.utils.ui.LoadStateViews;

/**
 * 需要加载数据的Fragment的基类:加载中,加载成功,无数据,加载失败(点击后显示加载中并调用onReloadData)。
 * 开始时为加载中,由子类在取到数据后调用onFirstLoadSuccess/onFirstLoadNoData/onFirstLoadDataFailed
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {
	private LoadStateViews loadStates;

	/** 加载失败后点击重新加载 */
	protected abstract void onReloadData();

	@Override
	protected void initBaseView() {
		loadStates = new LoadStateViews(context, bodyBaseLayout, containerBaseLayout);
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
				// Loading is shown before onReloadData runs, so a reload that answers at once
				// through an onFirstLoad method replaces it rather than being covered by it.
				loadStates.showLoadding();
				onReloadData();
			}
		});
	}
}
