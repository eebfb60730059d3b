/*
 * Holds the thumbnail image path of one review picture, which starts empty.
 */
package com.albetia.laokouofhand.model;

/**
 * 评价图片
 */
public class CommentImageModel {
	private String thumb_img = "";

	public String getThumb_img() {
		return thumb_img;
	}
}
