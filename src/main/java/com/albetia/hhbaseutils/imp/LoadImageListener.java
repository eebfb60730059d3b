package com.albetia.hhbaseutils.imp;

import android.graphics.Bitmap;

/**
 * 图片加载回调,在主线程中调用
 */
public interface LoadImageListener {
	/** 取到图片 */
	void onGetBitmap(Bitmap bitmap);

	/** 取到的图片的宽和高 */
	void onSizeChangedListener(int width, int height);
}
