/*
 * Holds a name, an id, a list of ClassListModel children and a selection flag. It plugs into
 * WindowName by exposing the flag through getSelectState/setSelectState and class_name as the
 * shown name.
 */
package com.albetia.laokouofhand.model;

import com.albetia.laokouofhand.imp.WindowName;

import java.util.ArrayList;

public class ShoppingListModel extends WindowName{

	private String class_name = "";
	private ArrayList<ClassListModel> child_class_list = new ArrayList<ClassListModel>();
	private String class_id = "";
	/**
	 * isSelectIgnore and the WindowName select state are one field, so setSelectIgnore and
	 * setSelectState overwrite each other.
	 */
	private boolean isSelectIgnore;
	
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public ArrayList<ClassListModel> getChild_class_list() {
		return child_class_list;
	}
	public void setChild_class_list(ArrayList<ClassListModel> child_class_list) {
		this.child_class_list = child_class_list;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public boolean isSelectIgnore() {
		return isSelectIgnore;
	}
	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}
	
	@Override
	public boolean getSelectState() {
		return isSelectIgnore;
	}
	@Override
	public void setSelectState(boolean state) {
		isSelectIgnore = state;
	}
	@Override
	public String getWindowShowName() {
		// Returns class_name, which is "" until set.
		return class_name;
	}
	
	
	
}
