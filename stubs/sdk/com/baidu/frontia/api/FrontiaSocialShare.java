// Stand-in for Baidu Frontia's social share (a share service): it hands a share to the target's client
// (WeChat, QQ, Weibo...). No such client is on this machine, so every share answers, later on the main
// thread, that the target's client is not installed.
package com.baidu.frontia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class FrontiaSocialShare {

	public static final int ERROR_CLIENT_NOT_INSTALLED = 1;

	public interface FrontiaSocialShareListener {
		void onSuccess();

		void onFailure(int errorCode, String errorMessage);
	}

	/**
	 * @param mediaType 分享目标,如 weixin_friend、weixin_timeline、qqfriend、sinaweibo
	 */
	public void share(Context context, final String mediaType, String title, String content, String linkUrl,
			Bitmap image, final FrontiaSocialShareListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(ERROR_CLIENT_NOT_INSTALLED, mediaType + ": client not installed");
			}
		});
	}
}
