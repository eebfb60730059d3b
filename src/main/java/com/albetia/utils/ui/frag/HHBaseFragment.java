/*
 * Builds each fragment's view from one shared layout with a header, a FrameLayout body and a
 * content container. onCreateView takes the host activity as the context, inflates the layout and
 * binds those three views. It then calls initBaseView, initView, initValues and initListeners in
 * that order before returning the inflated view. Unlike BaseActivity it registers nothing and has
 * no bottom strip or back control; progress dialogs go through TipUtils with the activity as the
 * context.
 */
package com.albetia.utils.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;

/**
 * Fragment的基类:顶部标题栏和内容容器;
 * 创建视图时依次调用initView,initValues,initListeners
 */
public abstract class HHBaseFragment extends Fragment {
	protected Context context;
	/** 标题栏 */
	protected View topHeaderLayout;
	/** 内容区域,包含内容容器(以及加载中和加载失败的布局) */
	protected FrameLayout bodyBaseLayout;
	/** 内容容器 */
	protected ViewGroup containerBaseLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come first, because getID below and every later TipUtils call use this context.
		context = getActivity();
		// Inflated with a null root instead of the container argument, so the view is not attached
		// here; the returned view is attached by the fragment machinery.
		View view = View.inflate(context, getID("fragment_base", "layout"), null);
		topHeaderLayout = view.findViewById(getID("rl_base_top", "id"));
		bodyBaseLayout = (FrameLayout) view.findViewById(getID("fl_fragment_base", "id"));
		containerBaseLayout = (ViewGroup) view.findViewById(getID("ell_fragment_base", "id"));
		initBaseView();
		// The inflater is passed on so subclasses can inflate their own content, for example for
		// addViewToContainer.
		initView(inflater, savedInstanceState);
		initValues();
		initListeners();
		return view;
	}

	/** 在initView之前调用,子类可以在这里准备基础布局 */
	protected void initBaseView() {
	}

	/** 初始化控件 */
	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

	/** 为控件赋值 */
	protected abstract void initValues();

	/** 设置监听器 */
	protected abstract void initListeners();

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/** 把视图添加到内容容器中,宽高充满 */
	protected void addViewToContainer(View view) {
		// Fills the container on both axes.
		containerBaseLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	protected void showProgressDialog(int resID) {
		TipUtils.showProgressDialog(context, resID);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}

	/**
	 * Resolves resource ids by name and type against the activity context, so it works only after
	 * context has been set in onCreateView.
	 */
	private int getID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}
}
