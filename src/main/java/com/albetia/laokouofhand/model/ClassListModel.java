/*
 * A category record shown in a WindowName popup. getWindowShowName returns class_name. The
 * selection state read and written through WindowName is the isSelectIgnore flag, which
 * setSelectIgnore also sets, so both setters change the same value.
 */
package com.albetia.laokouofhand.model;

import com.albetia.laokouofhand.imp.WindowName;

/**
 * 商品分类(首页分类、子分类), 弹窗中显示 class_name
 */
public class ClassListModel extends WindowName {
	private String class_id = "";
	private String class_name = "";
	private String class_img = "";
	private boolean isSelectIgnore;

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getClass_img() {
		return class_img;
	}

	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}

	@Override
	public String getWindowShowName() {
		return class_name;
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
