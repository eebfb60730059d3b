/*
 * Builds a shared screen shell for fragments: a top bar with back, title and right-hand action,
 * and a body frame that stacks a loading view, an error or no-data view and a container for
 * subclass content. onCreateView inflates the shell, makes back finish the host activity, runs
 * initBaseView and then calls the subclass hooks initView, initValues and initListeners in that
 * order. After that, subclasses switch the body between loading, failure, no data and content with
 * onLoad and the onFirstLoad methods, which change visibility but fetch nothing. One progress
 * dialog is created on first use and reused after that.
 */
package com.albetia.laokouofhand.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.ExpendLinearLayout;
import com.albetia.zhangshanglaokou.R;

/**
 * fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * The top bar row, exposed so subclasses can restyle or hide it.
	 */
	protected RelativeLayout groundLayout;
	private Dialog progressBaseDialog;
	private ImageView loaddingImageView;
	private TextView errorTextView;
	private TextView contentBaseTextView;
	/**
	 * Frame animation taken from the loading image's background; it is started by a posted
	 * runnable and by onLoad, and is stopped only on first-load failure.
	 */
	public AnimationDrawable animationDrawable;
	/**
	 * Receives subclass content through addViewToContainer and stays hidden until
	 * onFirstLoadSuccess shows it.
	 */
	protected ExpendLinearLayout containerBaseLayout;
	private LinearLayout errorLayout;
	protected FrameLayout bodyBaseLayout;
	protected Context context;
	protected TextView titleTextView;
	protected TextView backTextView;
	protected LinearLayout rightLayout;
	protected TextView rightTextView;
	protected View loaddingView;
	protected View errorView;
	protected ImageView errorImageView;
	protected String type="0";
	/**
	 * Each hook is called once from onCreateView, after every shell field has been looked up, so
	 * subclasses can use them freely.
	 */
	protected abstract void initView();
	protected abstract void initListeners();
	protected abstract void initValues();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set first because initBaseView and the dialog code resolve resources through this
		// context.
		context = getActivity();
		View view = View.inflate(context, R.layout.fragment_base, null);
		backTextView = (TextView) view.findViewById(R.id.tv_base_top_back);
		titleTextView = (TextView) view.findViewById(R.id.tv_base_top_title);
		rightLayout=(LinearLayout) view.findViewById(R.id.ll_base_top_more);
		rightTextView = (TextView) view.findViewById(R.id.tv_base_top_more);
		bodyBaseLayout = (FrameLayout) view.findViewById(R.id.fl_fragment_base);
		containerBaseLayout = (ExpendLinearLayout) view.findViewById(R.id.ell_fragment_base);
		groundLayout=(RelativeLayout) view.findViewById(R.id.rl_base_top);
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not only this fragment.
				getActivity().finish();	
			}
		});
		// Must run before the subclass hooks so the loading and error views exist if a hook
		// switches the body state.
		initBaseView();
		initView();
		initValues();
		initListeners();
		return view;
	}

	/** 显示进度对话框,如果对话框对象为空就初始化对话框对象 */
	protected void showProgressDialog(int resID) {
		if (progressBaseDialog == null) {
			// Style, layout, id and string are all looked up by name and type through SystemUtils
			// rather than through R constants.
			int theme = SystemUtils.getResourceID(context, "albetia_dialog", "style");
			Activity activity=getActivity();
			// Climbs to the outermost parent activity, so a fragment inside an embedded child
			// activity attaches the dialog to the top-level window.
			while(activity.getParent()!=null){
				activity=activity.getParent();
			}
			progressBaseDialog = new Dialog(activity, theme);
			int resource = SystemUtils.getResourceID(context, "dialog_albetia_custom", "layout");
			View view = View.inflate(context, resource, null);
			int id = SystemUtils.getResourceID(context, "tv_dialog_content", "id");
			contentBaseTextView = (TextView) view.findViewById(id);
			progressBaseDialog.setContentView(view);
		}
		// Zero or negative picks the default loading text; for example, showProgressDialog()
		// passes 0 and gets the "loadding" string.
		if (resID <= 0) {
			int textID = SystemUtils.getResourceID(context, "loadding", "string");
			contentBaseTextView.setText(textID);
		} else {
			contentBaseTextView.setText(resID);
		}
		// The same dialog is shown again each time, with only its text updated.
		progressBaseDialog.show();
	}

	/** 显示进度对话框,加载数据的方式显示 */
	protected void showProgressDialog() {
		showProgressDialog(0);
	}

	/** 使resID 就是一个字符串的 资源ID */
	protected void showToast(int resID) {
		TipUtils.showToast(context, resID);
	}

	/** 取消显示进度条对话框 */
	protected void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressBaseDialog != null && progressBaseDialog.isShowing()) {
			progressBaseDialog.dismiss();
		}
	}

	/** 初始化进度对话框和出错布局控件 */
	protected void initBaseView() {
		// Hidden at first so that only the loading view shows while the first page loads.
		containerBaseLayout.setVisibility(View.GONE);
		int loaddingViewID = SystemUtils.getResourceID(context, "include_layout_loadding","layout");
		int errorViewID = SystemUtils.getResourceID(context, "include_layout_loadding_error","layout");
		int errorImageViewID = SystemUtils.getResourceID(context, "img_layout_loadding_error", "id");
		int loaddingImageViewID = SystemUtils.getResourceID(context, "img_layout_loadding", "id");
		int errorTextViewID = SystemUtils.getResourceID(context, "tv_loadding_error_tip", "id");
		int errorLayoutID = SystemUtils.getResourceID(context, "ll_loadding_error", "id");
		// Both views are inflated without a parent and then added to the body frame; errorView
		// goes in first, so loaddingView is drawn above it.
		loaddingView = View.inflate(context, loaddingViewID, null);
		errorView = View.inflate(context, errorViewID, null);
		errorView.setVisibility(View.GONE);
		errorImageView = (ImageView) errorView.findViewById(errorImageViewID);
		loaddingImageView = (ImageView) loaddingView.findViewById(loaddingImageViewID);
		errorTextView = (TextView) errorView.findViewById(errorTextViewID);
		errorLayout = (LinearLayout) errorView.findViewById(errorLayoutID);
		bodyBaseLayout.addView(errorView);
		bodyBaseLayout.addView(loaddingView);
		// The loading image's background has to be an AnimationDrawable, or this cast fails.
		animationDrawable = (AnimationDrawable) loaddingImageView.getBackground();
		// Posted so the animation starts after the image is attached to a window.
		loaddingImageView.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
	}

	/** 为加载失败布局添加监听器 */
	private void initBaseListener() {
		// Only the failure path sets this listener; the no-data methods clear it, so tapping an
		// empty view does nothing.
		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onLoad only shows the loading view and restarts the animation; a subclass that
				// overrides it has to start the fetch itself.
				onLoad();
			}
		});
	}

	/** 选择加载数据的方法 */
	protected void onLoad() {
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

	/** 当第一次加载数据失败时调用此方法,第一次加载数据布局均可见 */
	public void onFirstLoadDataFailed() {
		onFirstLoadDataFailed(null, 0);
	}

	/** 当第一次加载数据失败时调用此方法,第一次加载数据布局均可见 */
	public void onFirstLoadDataFailed(String tip, int imageID) {
		// This is the only state that stops the animation; onLoad starts it again on retry.
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// A null or empty tip falls back to the named "loadding_error_tip" string.
		if (TextUtils.isEmpty(tip)) {
			int tipID = SystemUtils.getResourceID(context, "loadding_error_tip","string");
			errorTextView.setText(tipID);
		} else {
			errorTextView.setText(tip);
		}
		// imageID is used as a drawable resource; values below 1 mean the default error image.
		if (imageID < 1) {
			int drawableID = SystemUtils.getResourceID(context, "loadding_error","drawable");
			errorImageView.setBackgroundResource(drawableID);
		} else {
			errorImageView.setBackgroundResource(imageID);
		}
		// 添加点击监听
		initBaseListener();
	}

	/** 数据多次数据成功时调用此方法，数据显示布局均可见 */
	public void onFirstLoadSuccess() {
		// The loading view is hidden without stopping its animation.
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	/** 当第一次加载数据时，加载的数据没有数据时调用此方法 */
	public void onFirstLoadNoData(int resID,int imageID) {
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// resID must be a string resource id, because setText(int) resolves it as one.
		errorTextView.setText(resID);
		// Removes the retry listener that onFirstLoadDataFailed may have set.
		errorLayout.setOnClickListener(null);
		// Zero or negative picks the default no-data image; for example, onFirstLoadNoData()
		// passes 0.
		if (imageID <= 0) {
			int drawableID = SystemUtils.getResourceID(context, "loadding_no_data","drawable");
			errorImageView.setBackgroundResource(drawableID);
		} else {
			errorImageView.setBackgroundResource(imageID);
		}
	}

	/** 当第一次加载数据时，加载的数据没有数据时调用此方法 */
	public void onFirstLoadNoData(String noDataTip,int imageID) {
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorLayout.setOnClickListener(null);
		// The tip is shown as given, with no fallback for null or empty text, unlike the failure
		// variant.
		errorTextView.setText(noDataTip);
		if (imageID <= 0) {
			int drawableID = SystemUtils.getResourceID(context, "loadding_no_data","drawable");
			errorImageView.setBackgroundResource(drawableID);
		} else {
			errorImageView.setBackgroundResource(imageID);
		}
	}
	/**当第一次加载数据时，加载的数据没有数据时调用此方法,无图片*/
	public void onFirstLoadNoData() {
		// Resolves the "no_data" string by name and delegates with image 0, which picks the
		// default image.
		int resID=SystemUtils.getResourceID(context, "no_data", "string");
		onFirstLoadNoData(resID, 0);
	}
	/**将加载成数据布局后的视图添加到改布局中*/
	protected void addViewToContainer(View view){
		// Each call adds one more child that fills the container's width and height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.addView(view,lp);
	}
}
