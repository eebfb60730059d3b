package com.albetia.laokouofhand.model;

import java.util.ArrayList;

/**
 * 商品规格, specification_id 为 "1" 的规格值带图片
 */
public class SpecificationModel {
	private String specification_id = "";
	private String specification_name = "";
	private ArrayList<SpecificationValueModel> child_specification_list = new ArrayList<SpecificationValueModel>();

	public String getSpecification_id() {
		return specification_id;
	}

	public String getSpecification_name() {
		return specification_name;
	}

	public ArrayList<SpecificationValueModel> getChild_specification_list() {
		return child_specification_list;
	}
}
