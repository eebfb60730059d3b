/*
 * Holds the external-storage cache paths and a helper that reads an asset file as UTF-8 text.
 */
package com.albetia.laokouofhand.constant;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 常量
 */
public class ConstantParam {

	/** 缓存根目录(以"/"结尾), 更新的安装包也保存在这里 */
	public static final String BASE_CACHR_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/laokouofhand/";

	/** 图片缓存目录(以"/"结尾), 清除缓存时删除 */
	public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "image/";

	/**
	 * 读取assets下的文件内容(UTF-8), 读取失败返回""
	 */
	public static String getFromAssets(Context context, String fileName) {
		// Returns "" if opening or reading fails.
		String result = "";
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The bytes are decoded only after the whole file is read, so multi-byte characters
			// split across the 1024-byte buffer stay intact.
			result = out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
