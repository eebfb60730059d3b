/*
 * Plain holder of three strings: an id, a name and an image value, each with a getter and setter
 * and no other logic.
 */
package com.albetia.laokouofhand.model;

public class SpecificationValueModel {

	/**
	 * All three fields start as empty strings, so getters return "" rather than null until a
	 * setter stores something else, which may include null.
	 */
	private String specification_value_id = "";

	private String specification_value_name = "";

	private String goods_img = "";

	public String getSpecification_value_id() {
		return specification_value_id;
	}

	public void setSpecification_value_id(String specification_value_id) {
		this.specification_value_id = specification_value_id;
	}

	public String getSpecification_value_name() {
		return specification_value_name;
	}

	public void setSpecification_value_name(String specification_value_name) {
		this.specification_value_name = specification_value_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
}
