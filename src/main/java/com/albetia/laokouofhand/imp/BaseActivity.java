package com.albetia.laokouofhand.imp;

/**
 * Both values are plain strings; no allowed set is defined here.
 */
public interface BaseActivity {
	/**
	 * 返回当前的activity
	 * @return
	 */
	public String getActivity();
	/**
	 * 返回跳转的方式
	 * @return
	 */
	public String getActivityWay();
}
