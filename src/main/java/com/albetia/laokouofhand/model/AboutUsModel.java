/*
 * Holds one page URL, which starts empty and has a getter only.
 */
package com.albetia.laokouofhand.model;

/**
 * 关于我们、用户协议等页面的地址
 */
public class AboutUsModel {
	private String url = "";

	public String getUrl() {
		return url;
	}
}
