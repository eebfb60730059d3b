/*
 * The user record returned on login or registration: user id, nickname and avatar image path, all
 * empty strings until filled.
 */
package com.albetia.laokouofhand.model;

/**
 * 登录、注册返回的用户信息
 */
public class RegisterModel {
	private String user_id = "";
	private String nick_name = "";
	private String head_img = "";

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}
}
