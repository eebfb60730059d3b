package com.albetia.laokouofhand.imp;

/**
 * 弹窗实现类，用来实现默认选中的状态
 */
public abstract class WindowName {
	
	/**
	 * Label for the popup item; getSelectState must return what setSelectState last stored.
	 */
	public abstract String getWindowShowName();
	
	/**
	 * 获取当前item是否被选中<br/>
	 * @return
	 */
	public abstract boolean getSelectState();
	/**
	 * 设置是否选中的标记<br/>
	 * @param state 是否选中 true 选中	false 未选中
	 */
	public abstract void setSelectState(boolean state);
}
