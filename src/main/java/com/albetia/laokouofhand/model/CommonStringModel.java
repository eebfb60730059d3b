/*
 * An immutable pair of name and id for a pick list. It is Serializable, so it can be put in an
 * Intent or Bundle as a whole.
 */
package com.albetia.laokouofhand.model;

import java.io.Serializable;

/**
 * 字符串选择列表的一项(名称和id)
 */
public class CommonStringModel implements Serializable {
	private String name = "";
	private String id = "";

	public CommonStringModel(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
