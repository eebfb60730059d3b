/*
 * Shows short toasts and one shared progress dialog held in a static field; the dialog's resources
 * are looked up by name through SystemUtils.getResourceID.
 */
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示工具:Toast和全局唯一的进度对话框
 */
public class TipUtils {
	private static Dialog progressDialog;

	public static void showToast(Context context, int resID) {
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度对话框,resID不大于0时显示"loadding"
	 */
	public static void showProgressDialog(Context context, int resID) {
		// Closes any earlier dialog first, so at most one stays referenced.
		dismissProgressDialog();
		int theme = SystemUtils.getResourceID(context, "albetia_dialog", "style");
		int layoutID = SystemUtils.getResourceID(context, "dialog_albetia_custom", "layout");
		int contentID = SystemUtils.getResourceID(context, "tv_dialog_content", "id");
		// A resID of 0 or less falls back to the string named loadding.
		if (resID <= 0) {
			resID = SystemUtils.getResourceID(context, "loadding", "string");
		}
		Dialog dialog = new Dialog(context, theme);
		View view = View.inflate(context, layoutID, null);
		((TextView) view.findViewById(contentID)).setText(resID);
		dialog.setContentView(view);
		dialog.show();
		progressDialog = dialog;
	}

	/**
	 * 关闭进度对话框,没有显示时什么也不做
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared even if already hidden, so the next call starts fresh.
			progressDialog = null;
		}
	}
}
