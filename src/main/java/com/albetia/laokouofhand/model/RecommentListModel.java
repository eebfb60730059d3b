/*
 * A home-page recommendation with the same id, name, image and price fields as GoodsModel, plus
 * type, stock_num and rest_time. All are strings that start empty, so an unfilled stock_num reads
 * as "" and falls under the sold-out case noted below.
 */
package com.albetia.laokouofhand.model;

/**
 * 首页推荐商品: type 为 "2" 时有视频, stock_num 为 "0" 或空时已售完, rest_time 为剩余时间文字
 */
public class RecommentListModel {
	private String goods_id = "";
	private String goods_name = "";
	private String goods_image = "";
	private String market_price = "";
	private String member_price = "";
	private String type = "";
	private String stock_num = "";
	private String rest_time = "";

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getMember_price() {
		return member_price;
	}

	public String getType() {
		return type;
	}

	public String getStock_num() {
		return stock_num;
	}

	public String getRest_time() {
		return rest_time;
	}
}
