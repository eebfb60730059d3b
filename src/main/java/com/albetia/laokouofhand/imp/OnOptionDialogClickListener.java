package com.albetia.laokouofhand.imp;

import android.app.Dialog;
import android.view.View;

/**
 * 底部弹出框点击事件监听
 */
public interface OnOptionDialogClickListener {
	/**
	 * 弹框中的item被点击
	 * @param dialog 被点击的dialog
	 * @param view 需要点击的view
	 */
	public void onClick(Dialog dialog,View view);
}
