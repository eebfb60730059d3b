package com.albetia.laokouofhand.model;

import java.util.ArrayList;

/**
 * Bundles three lists for a category: classes, price ranges and goods. Each starts empty, so a
 * getter never returns null until a setter is passed null.
 */
public class GoodsCategoryModel {
	private ArrayList<ShoppingListModel> class_list=new ArrayList<ShoppingListModel>();
	/**
	 * PriceModel extends WindowName, so this list can feed a selectable popup directly.
	 */
	private ArrayList<PriceModel> price_list= new ArrayList<PriceModel>();
	private ArrayList<GoodsModel> goods_list=new ArrayList<GoodsModel>();
	public ArrayList<ShoppingListModel> getClass_list() {
		return class_list;
	}
	public void setClass_list(ArrayList<ShoppingListModel> class_list) {
		this.class_list = class_list;
	}
	public ArrayList<PriceModel> getPrice_list() {
		return price_list;
	}
	public void setPrice_list(ArrayList<PriceModel> price_list) {
		this.price_list = price_list;
	}
	public ArrayList<GoodsModel> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(ArrayList<GoodsModel> goods_list) {
		this.goods_list = goods_list;
	}
	
}
