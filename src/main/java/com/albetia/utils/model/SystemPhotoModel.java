/*
 * A Serializable value holding one image's file path and its size in bytes, as filled by
 * SystemUtils.getSystemPhotoList from MediaStore.
 */
package com.albetia.utils.model;

import java.io.Serializable;

/**
 * 系统相册中的一张图片
 */
public class SystemPhotoModel implements Serializable {
	private String filePath;
	private long size;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
