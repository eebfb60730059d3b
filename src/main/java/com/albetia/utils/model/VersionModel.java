/*
 * A plain holder for version data from the server, filled by VersionUtils subclasses. VersionUtils
 * reads editionNum as a decimal string, downloads from address and shows updateContent in the
 * update dialog.
 */
package com.albetia.utils.model;

/**
 * 服务器上的版本信息
 */
public class VersionModel {
	// 下载地址
	private String address;
	private String editionName;
	/**
	 * Text shown in the body of the update dialog.
	 */
	private String updateContent;
	private String updateTime;
	// 版本号,与versionCode比较
	private String editionNum;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(String editionNum) {
		this.editionNum = editionNum;
	}
}
