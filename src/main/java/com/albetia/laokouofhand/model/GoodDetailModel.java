/*
 * Carries one product's detail data: price, stock, sales and descriptive attributes as strings, a
 * photo list, sale flags with start and end times, and the specification and stock-price lists.
 * Every string field starts as "" and every list as an empty ArrayList, so getters return non-null
 * values until a setter is given null. Numbers and flags stay as text and are never parsed here.
 */
package com.albetia.laokouofhand.model;

import java.util.ArrayList;

public class GoodDetailModel {
	private String goods_id = "";
	private String goods_name = "";
	private String market_price = "";
	private String member_price = "";
	/**
	 * Stock, sale count and cart count are strings; Integer.parseInt on the "" default throws
	 * NumberFormatException, so a caller converting one must handle the empty case.
	 */
	private String stock_num = "";
	private String sale_num = "";
	private String materials = "";
	private String goods_spec = "";
	private String alcohol_degree = "";
	private String net_content = "";
	private String area_name = "";
	private String shelf_life = "";
	private String malt_density = "";
	/**
	 * Stored as text like the other flags; this class gives its values no meaning and only keeps
	 * what it is given.
	 */
	private String is_collect = "";
	private String brand_name = "";
	private String flavor_name = "";
	private String detail_url = "";
	private String shop_cart_num="";
	/**
	 * Its accessors are named getGoodsphotolist and setGoodsphotolist, which do not match the
	 * field name, so code that looks up accessors from field names will not find them.
	 */
	private ArrayList<GoodPhotoModel> goods_photo_list = new ArrayList<GoodPhotoModel>();
	/**
	 * The sale flags and their time window are raw strings with no format check; start_time and
	 * end_time are never compared, so an end before the start is kept as given.
	 */
	private String is_final_berserk="";
	private String is_seckill="";
	private String end_time="";
	private String start_time="";
	/**
	 * Each GoodsStockModel in the next list carries specification value ids; nothing here checks
	 * those ids against the entries of this list.
	 */
	private ArrayList<SpecificationModel> goods_specification_list=new ArrayList<SpecificationModel>();
	private ArrayList<GoodsStockModel> goods_stock_price_list=new ArrayList<GoodsStockModel>();
	
	public ArrayList<SpecificationModel> getGoods_specification_list() {
		return goods_specification_list;
	}

	/**
	 * Setters keep the caller's list itself, so later edits to it show through the getter, and
	 * null replaces the empty default.
	 */
	public void setGoods_specification_list(
			ArrayList<SpecificationModel> goods_specification_list) {
		this.goods_specification_list = goods_specification_list;
	}

	public ArrayList<GoodsStockModel> getGoods_stock_price_list() {
		return goods_stock_price_list;
	}

	public void setGoods_stock_price_list(
			ArrayList<GoodsStockModel> goods_stock_price_list) {
		this.goods_stock_price_list = goods_stock_price_list;
	}

	


	public String getShop_cart_num() {
		return shop_cart_num;
	}

	public void setShop_cart_num(String shop_cart_num) {
		this.shop_cart_num = shop_cart_num;
	}

	public String getIs_final_berserk() {
		return is_final_berserk;
	}

	public void setIs_final_berserk(String is_final_berserk) {
		this.is_final_berserk = is_final_berserk;
	}

	public String getIs_seckill() {
		return is_seckill;
	}

	public void setIs_seckill(String is_seckill) {
		this.is_seckill = is_seckill;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public ArrayList<GoodPhotoModel> getGoodsphotolist() {
		return goods_photo_list;
	}

	/**
	 * The parameter is named goodsphotolist, but it fills goods_photo_list, the field behind
	 * getGoodsphotolist.
	 */
	public void setGoodsphotolist(ArrayList<GoodPhotoModel> goodsphotolist) {
		this.goods_photo_list = goodsphotolist;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	/**
	 * Market and member prices are strings and are neither parsed nor compared here.
	 */
	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getMember_price() {
		return member_price;
	}

	public void setMember_price(String member_price) {
		this.member_price = member_price;
	}

	public String getStock_num() {
		return stock_num;
	}

	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getMaterials() {
		return materials;
	}

	public void setMaterials(String materials) {
		this.materials = materials;
	}

	public String getGoods_spec() {
		return goods_spec;
	}

	public void setGoods_spec(String goods_spec) {
		this.goods_spec = goods_spec;
	}

	public String getAlcohol_degree() {
		return alcohol_degree;
	}

	public void setAlcohol_degree(String alcohol_degree) {
		this.alcohol_degree = alcohol_degree;
	}

	public String getNet_content() {
		return net_content;
	}

	public void setNet_content(String net_content) {
		this.net_content = net_content;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getShelf_life() {
		return shelf_life;
	}

	public void setShelf_life(String shelf_life) {
		this.shelf_life = shelf_life;
	}

	public String getMalt_density() {
		return malt_density;
	}

	public void setMalt_density(String malt_density) {
		this.malt_density = malt_density;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getFlavor_name() {
		return flavor_name;
	}

	public void setFlavor_name(String flavor_name) {
		this.flavor_name = flavor_name;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

}
