package com.albetia.laokouofhand.imp;

/**
 * Ids and times are strings too; the PUser pair names the user being replied to.
 */
public interface BaseComment {
	/**
	 * 获取评论用户id
	 * @return
	 */
	public String getUserID();
	/**
	 * 获取评论用户名称
	 * @return
	 */
	public String getUserName();
	/**
	 * 获取评论内容
	 * @return
	 */
	public String getCommentContent();
	/**
	 * 获取评论时间
	 * @return
	 */
	public String getCommentTime();
	/**
	 * 获取评论头像
	 * @return
	 */
	public String getUserImage();
	/**
	 * 获取回复的id
	 * @return
	 */
	public String getPUserID();
	/**
	 * 获取回复的用户名称
	 * @return
	 */
	public String getPUserName();
	/**
	 * 获取评论id
	 * @return
	 */
	public String getCommentID();
}
