/*
 * Groups a search_info string with three lists: adverts, classes and recommendations. Each
 * defaults to empty, so a getter never returns null until a setter is given null.
 */
package com.albetia.laokouofhand.model;

import java.util.ArrayList;

public class MainDataModel {
	private String search_info="";
	private ArrayList<AdListModel> advertlist=new ArrayList<AdListModel>();
	private ArrayList<ClassListModel> class_list=new ArrayList<ClassListModel>();
	private ArrayList<RecommentListModel> recomment_list=new ArrayList<RecommentListModel>();
	public String getSearch_info() {
		return search_info;
	}
	public void setSearch_info(String search_info) {
		this.search_info = search_info;
	}
	public ArrayList<AdListModel> getAdvertlist() {
		return advertlist;
	}
	/**
	 * Setters store the passed list itself, so the getter returns that same object and later
	 * changes to it are visible.
	 */
	public void setAdvertlist(ArrayList<AdListModel> advertlist) {
		this.advertlist = advertlist;
	}
	public ArrayList<ClassListModel> getClass_list() {
		return class_list;
	}
	public void setClass_list(ArrayList<ClassListModel> class_list) {
		this.class_list = class_list;
	}
	public ArrayList<RecommentListModel> getRecomment_list() {
		return recomment_list;
	}
	public void setRecomment_list(ArrayList<RecommentListModel> recomment_list) {
		this.recomment_list = recomment_list;
	}
	
}
