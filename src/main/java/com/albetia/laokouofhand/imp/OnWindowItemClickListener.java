/*
 * Receives a tapped row index tagged with its popup id, plus dismissal notices.
 */
package com.albetia.laokouofhand.imp;

public interface OnWindowItemClickListener {
	/**
	 * popu窗口上点击的item
	 */
	public void onWindowItemClick(int whichPopu,int selectPosition);
	/**
	 * 当前窗口dismiss
	 */
	public void onWindowDismiss();
}
