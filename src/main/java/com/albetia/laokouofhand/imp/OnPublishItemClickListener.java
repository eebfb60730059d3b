package com.albetia.laokouofhand.imp;

/**
 * position is an index into the caller's list; nothing here checks its range.
 */
public interface OnPublishItemClickListener {
	/**
	 * 发评论上头像的点击事件
	 * @param position 位置
	 */
	public void onPublishItemClick(int position);
}
