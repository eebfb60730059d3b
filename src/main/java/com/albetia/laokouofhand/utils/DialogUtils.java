/*
 * Builds a message dialog from a layout with a sure button, a cancel button and a divider, sizes
 * it to nearly the screen width and shows it. Nothing is returned; each listener receives the
 * dialog and the tapped view. The click handlers here never dismiss the dialog, so closing it is
 * up to the listener.
 */
package com.albetia.laokouofhand.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.laokouofhand.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.zhangshanglaokou.R;

/**
 * dialog 类型辅助类
 * 
 */
public class DialogUtils {
	/**
	 * 显示带有确定取消dialog
	 * 
	 * @param msg
	 *            提示
	 * @param sureListener
	 *            确认事件
	 * @param cancelListener
	 *            取消事件
	 */
	public static void showOptionDialog(Context context, String msg,
			final OnOptionDialogClickListener sureListener,
			final OnOptionDialogClickListener cancelListener, boolean showAll) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_capture_tip, null);
		TextView msgTextView = ViewHelper.getView(view, R.id.tv_dialog_msg);
		final TextView cancelTextView = ViewHelper.getView(view,
				R.id.tv_dialog_cancel);
		final TextView sureTextView = ViewHelper.getView(view,
				R.id.tv_dialog_sure);
		dialog.setContentView(view);
		//设置宽带宽
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is the screen width less 30dp; for example, if 30dp converts to 90px on a
		// 1080px-wide screen, the dialog is 990px wide.
		params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(params);
		// 给view赋值
		msgTextView.setText(msg);

		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener makes the button do nothing, and the dialog stays open.
				if (cancelListener != null) {
					cancelListener.onClick(dialog, cancelTextView);
				}
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, sureTextView);
				}
			}
		});
		View lineView = ViewHelper.getView(view, R.id.view);
		// With showAll false, both the cancel button and the divider view are hidden, leaving only
		// the sure button.
		if(!showAll){
			lineView.setVisibility(View.GONE);
			cancelTextView.setVisibility(View.GONE);
		}
		// Shown only after the text, listeners and visibility are set, so the first frame already
		// has its final layout.
		dialog.show();

	}

}
