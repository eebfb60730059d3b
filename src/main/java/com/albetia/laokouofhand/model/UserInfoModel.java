package com.albetia.laokouofhand.model;

/**
 * 个人资料
 */
public class UserInfoModel {
	private String nick_name = "";
	private String user_tel = "";
	private String head_img = "";

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public String getHead_img() {
		return head_img;
	}
}
