/*
 * An advert record with title, content, link, image path, type and target key. Every field starts
 * as an empty string and has only a getter, so an unfilled value reads as empty, not null.
 */
package com.albetia.laokouofhand.model;

/**
 * 首页广告: type 0 不跳转, 1 图文, 2 链接, 其他为商品(key_id)
 */
public class AdListModel {
	private String advert_title = "";
	private String advert_content = "";
	private String link_url = "";
	private String source_img = "";
	private String type = "";
	private String key_id = "";

	public String getAdvert_title() {
		return advert_title;
	}

	public String getAdvert_content() {
		return advert_content;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getSource_img() {
		return source_img;
	}

	public String getType() {
		return type;
	}

	public String getKey_id() {
		return key_id;
	}
}
