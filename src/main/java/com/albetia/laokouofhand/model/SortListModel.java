package com.albetia.laokouofhand.model;

import com.albetia.laokouofhand.imp.WindowName;

/**
 * 排序弹窗的一项, order_mark 为发送给服务器的排序字段
 */
public class SortListModel extends WindowName {
	private String name = "";
	private String order_mark = "";
	private boolean isSelectIgnore;

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder_mark() {
		return order_mark;
	}

	public void setOrder_mark(String order_mark) {
		this.order_mark = order_mark;
	}

	@Override
	public String getWindowShowName() {
		return name;
	}

	@Override
	public boolean getSelectState() {
		return isSelectIgnore;
	}

	@Override
	public void setSelectState(boolean state) {
		isSelectIgnore = state;
	}
}
