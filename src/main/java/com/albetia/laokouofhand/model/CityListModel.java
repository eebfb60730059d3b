/*
 * City record shaped for Indexable: getIndex yields first_name_spell and getIndexName yields
 * city_name, the two values that interface reads.
 */
package com.albetia.laokouofhand.model;

import com.albetia.utils.imp.Indexable;

/**
 * 城市model
 */
public class CityListModel implements Indexable {
	private String telphone = "";
	private String chinese_spell = "";// 中文字符
	/**
	 * Used as the index key; it is empty by default, so an unset city reports an empty index.
	 */
	private String first_name_spell = "";// 提取到数据首字符.
	private String city_name = "";
	private String city_id = "";

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getChinese_spell() {
		return chinese_spell;
	}

	public void setChinese_spell(String chinese_spell) {
		this.chinese_spell = chinese_spell;
	}

	public String getFirst_name_spell() {
		return first_name_spell;
	}

	public void setFirst_name_spell(String first_name_spell) {
		this.first_name_spell = first_name_spell;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	/**
	 * Returns 0 for every pair, so a stable sort such as Collections.sort treats all cities as
	 * equal and leaves the list in its incoming order.
	 */
	@Override
	public int compareTo(Indexable another) {		
		return 0;
	}

	@Override
	public String getIndex() {
		return first_name_spell;
	}

	@Override
	public String getIndexName() {
		return city_name;
	}
}
