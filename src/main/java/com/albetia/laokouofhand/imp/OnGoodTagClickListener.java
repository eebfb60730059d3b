package com.albetia.laokouofhand.imp;

/**
 * Argument order is keyNo, keyID, showName, position; both middle ones are Strings, so swapping
 * them still compiles.
 */
public interface OnGoodTagClickListener {
	/**
	 * 点击事件
	 * @param keyNo 标记位置<br/>
	 * 	1:规格动态<br/>
	 * 	2:分类
	 * @param showName	显示的名称
	 * @param keyID 选中的id
	 * @param position 所点击的tag的位置
	 */
	public void onClick(int keyNo,String keyID,String showName,String position);
}
