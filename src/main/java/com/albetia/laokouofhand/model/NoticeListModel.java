/*
 * A system notice with id, title, HTML content, time, and a type that, together with logo_id,
 * chooses where a tap leads. Every field starts empty and has only a getter.
 */
package com.albetia.laokouofhand.model;

/**
 * 系统消息: type 0 消息详情, 2 优惠券, 其他为订单(logo_id); content 为 html
 */
public class NoticeListModel {
	private String system_id = "";
	private String title = "";
	private String content = "";
	private String add_time = "";
	private String type = "";
	private String logo_id = "";

	public String getSystem_id() {
		return system_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getType() {
		return type;
	}

	public String getLogo_id() {
		return logo_id;
	}
}
