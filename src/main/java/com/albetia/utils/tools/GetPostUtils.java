/*
 * Sends one blocking form POST whose single field para carries JsonParse.Enstry's output for the
 * parameters. It reads the whole response and decodes it with Base64Utils using the same flags.
 * Any non-200 status or exception is logged and yields null.
 */
package com.albetia.utils.tools;

import android.util.Log;

import com.albetia.laokouofhand.data.JsonParse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具(在线程中调用)
 */
public class GetPostUtils {
	/**
	 * 20 seconds, applied separately to connecting and to each read.
	 */
	private static final int TIME_OUT = 20 * 1000;

	/**
	 * POST加密的参数:表单字段para为JsonParse.Enstry(params, flags);
	 * 返回按同一flags解码后的内容,网络出错时返回null
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> params, int flags) {
		HttpURLConnection connection = null;
		try {
			// The value is URL-encoded so that characters such as +, & or = survive form decoding.
			byte[] body = ("para=" + URLEncoder.encode(JsonParse.Enstry(params, flags), "UTF-8")).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Declares the exact byte length up front, so the body streams without buffering and
			// must match what is written.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i("GetPostUtils", url + " responce code==" + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// Base64Utils.decode returns the text unchanged if it is not valid Base64.
			return Base64Utils.decode(bytes.toString("UTF-8"), flags);
		} catch (Exception e) {
			Log.i("GetPostUtils", url + " error==" + e.getClass() + "==" + e.getMessage());
			return null;
		} finally {
			// Runs on every path, including the early return.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
