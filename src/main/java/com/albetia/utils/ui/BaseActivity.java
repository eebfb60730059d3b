/*
 * Builds every screen from one shared frame: a top bar with back, title and more controls, a
 * FrameLayout body holding the content container, and a bottom strip. onCreate inflates the frame
 * and binds all its views. It then makes back call finish(), registers the activity with
 * ActivityUtils, and calls initBaseView, initView, initValues and initListeners in that order, so
 * each hook can rely on the frame views being bound. onDestroy unregisters the activity. Toasts
 * and progress dialogs go through TipUtils with this activity as the context.
 */
package com.albetia.utils.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;

/**
 * Activity的基类:顶部标题栏,内容容器和底部布局;
 * 创建时依次调用initView,initValues,initListeners
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context context;
	/** 整个界面 */
	protected View parentBaseLayout;
	/** 顶部,包含标题栏 */
	protected ViewGroup topBaseLayout;
	/** 标题栏 */
	protected View topHeaderLayout;
	protected TextView backBaseTextView;
	protected TextView titleBaseTextView;
	protected ViewGroup moreBaseLayout;
	protected TextView moreBaseTextView;
	/** 内容区域,包含内容容器(以及加载中和加载失败的布局) */
	protected FrameLayout bodyBaseLayout;
	/** 内容容器 */
	protected ViewGroup containerBaseLayout;
	protected LinearLayout bottomBaseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame must be the content view before any findViewById below, or every lookup finds
		// nothing. Resources are resolved by name at runtime, so a renamed layout or id is not
		// caught by the compiler.
		setContentView(getID("activity_base", "layout"));
		// Set before the hooks run, because showToast and the progress dialog helpers pass this
		// field to TipUtils.
		context = this;
		parentBaseLayout = findViewById(getID("ll_base_parent", "id"));
		topBaseLayout = (ViewGroup) findViewById(getID("ll_base_top", "id"));
		topHeaderLayout = findViewById(getID("rl_base_top", "id"));
		backBaseTextView = (TextView) findViewById(getID("tv_base_top_back", "id"));
		titleBaseTextView = (TextView) findViewById(getID("tv_base_top_title", "id"));
		moreBaseLayout = (ViewGroup) findViewById(getID("ll_base_top_more", "id"));
		moreBaseTextView = (TextView) findViewById(getID("tv_base_top_more", "id"));
		bodyBaseLayout = (FrameLayout) findViewById(getID("fl_base_body", "id"));
		containerBaseLayout = (ViewGroup) findViewById(getID("ll_base_container", "id"));
		bottomBaseLayout = (LinearLayout) findViewById(getID("ll_base_bottom", "id"));
		// 默认点击返回关闭界面,子类可以在initListeners中替换
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Added here and removed in onDestroy, so ActivityUtils holds this activity only between
		// those two calls.
		ActivityUtils.getInstance().addActivity(this);
		// initBaseView runs first so a subclass such as BaseDataActivity can add its state views
		// to the body before initView fills the container. initListeners runs last, so it can
		// replace the default back listener set above.
		initBaseView();
		initView();
		initValues();
		initListeners();
	}

	/** 在initView之前调用,子类可以在这里准备基础布局 */
	protected void initBaseView() {
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 为控件赋值 */
	protected abstract void initValues();

	/** 设置监听器 */
	protected abstract void initListeners();

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy(), so the registry drops this activity as it is torn
		// down.
		ActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/** 把视图添加到内容容器中,宽高充满 */
	protected void addViewToContainer(View view) {
		// MATCH_PARENT on both axes makes the added view fill the container.
		containerBaseLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	protected void showToast(int resID) {
		TipUtils.showToast(context, resID);
	}

	/** 显示"加载中"进度对话框 */
	protected void showProgressDialog() {
		// Delegates with resource id 0, leaving the choice of text for that case to TipUtils.
		showProgressDialog(0);
	}

	protected void showProgressDialog(int resID) {
		TipUtils.showProgressDialog(context, resID);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}

	/**
	 * Looks up a resource id by name and type through SystemUtils, with this activity as the
	 * context; for example ("ll_base_top", "id") gives the top bar.
	 */
	private int getID(String name, String type) {
		return SystemUtils.getResourceID(this, name, type);
	}
}
