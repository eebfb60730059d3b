/*
 * A single product review with the author's nickname, score, time, text and attached pictures.
 * commentgallery starts as an empty list, so it is non-null unless something replaces it.
 */
package com.albetia.laokouofhand.model;

import java.util.ArrayList;

/**
 * 商品评价, score 为评分数字
 */
public class CommentListModel {
	private String nick_name = "";
	private String score = "";
	private String add_time = "";
	private String content = "";
	private ArrayList<CommentImageModel> commentgallery = new ArrayList<CommentImageModel>();

	public String getNick_name() {
		return nick_name;
	}

	public String getScore() {
		return score;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<CommentImageModel> getCommentgallery() {
		return commentgallery;
	}
}
