/*
 * A pager item for one product. GoodDetailAdapter always loads source_img, and for type "2" or "3"
 * it opens video_url on click.
 */
package com.albetia.laokouofhand.model;

/**
 * 商品详情顶部的图片, type 为 "2" 或 "3" 时是视频(video_url), source_img 是图片
 */
public class GoodPhotoModel {
	private String type = "";
	private String source_img = "";
	private String video_url = "";

	public String getType() {
		return type;
	}

	public String getSource_img() {
		return source_img;
	}

	public String getVideo_url() {
		return video_url;
	}
}
