package com.albetia.laokouofhand.model;

/**
 * 版本更新信息, address 为下载地址
 */
public class VersionUpdateModel {
	private String address = "";
	private String version_name = "";
	private String version_num = "";
	private String update_content = "";
	private String update_time = "";

	public String getAddress() {
		return address;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getVersion_num() {
		return version_num;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
