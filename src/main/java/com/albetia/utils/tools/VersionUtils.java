/*
 * Checks for and installs app updates. A subclass supplies getNewVersionInfo, which getNewVersion
 * runs on a new thread, and the result is posted to the main thread. There onGetVersion compares
 * editionNum with the installed versionCode and, if it is newer, shows a dialog whose confirm
 * button starts download. download streams the APK to savePath on another thread, posts percent
 * updates to a non-cancelable dialog and then opens the system installer. Layouts, ids, strings
 * and the dialog style are all looked up by name through getID.
 */
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.utils.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新:取服务器的版本信息,比本应用的versionCode新时提示下载并安装
 */
public abstract class VersionUtils {
	private Context context;
	// apk的保存路径
	private String savePath;
	// 是否提示检查过程和结果(手动检查时为true)
	private boolean showTip;
	/**
	 * Bound to the main looper, so posted runnables touch views on the UI thread whatever thread
	 * posts them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public VersionUtils(Context context, String savePath, boolean showTip) {
		this.context = context;
		this.savePath = savePath;
		this.showTip = showTip;
	}

	/**
	 * 获取服务器上的版本信息,在线程中调用
	 */
	public abstract VersionModel getNewVersionInfo();

	/**
	 * 开始检查新版本
	 */
	public void getNewVersion() {
		if (showTip) {
			// The progress dialog shown here is closed in onGetVersion once the worker thread
			// reports back.
			TipUtils.showProgressDialog(context, getID("check_version_update", "string"));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking network call, kept off the calling thread.
				final VersionModel model = getNewVersionInfo();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onGetVersion(model);
					}
				});
			}
		}).start();
	}

	private void onGetVersion(VersionModel model) {
		if (showTip) {
			TipUtils.dismissProgressDialog();
		}
		String num = model == null ? null : model.getEditionNum();
		// 没有版本信息
		if (TextUtils.isEmpty(num) || !TextUtils.isDigitsOnly(num.trim())) {
			showTipToast("version_null");
			return;
		}
		// Strictly greater: a server value of "12" with versionCode 11 offers the update, while
		// "11" reports the app as already the latest.
		if (Integer.parseInt(num.trim()) > getVersionCode()) {
			showUpdateDialog(model);
		} else {
			showTipToast("new_last_version");
		}
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 makes any positive server number count as newer.
			return 0;
		}
	}

	/**
	 * 显示更新内容,确定后下载
	 */
	private void showUpdateDialog(final VersionModel model) {
		final Dialog dialog = new Dialog(context, getID("albetia_dialog", "style"));
		View view = View.inflate(context, getID("dialog_version_update", "layout"), null);
		TextView titleTextView = (TextView) view.findViewById(getID("tv_update_title", "id"));
		TextView contentTextView = (TextView) view.findViewById(getID("tv_update_content", "id"));
		titleTextView.setText(getID("version_update", "string"));
		contentTextView.setText(model.getUpdateContent());
		view.findViewById(getID("tv_update_cancel", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(getID("tv_update_sure", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before download opens its own progress dialog.
				dialog.dismiss();
				download(model.getAddress());
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 下载apk并显示进度,完成后安装
	 */
	private void download(final String address) {
		final Dialog dialog = new Dialog(context, getID("albetia_dialog", "style"));
		View view = View.inflate(context, getID("dialog_version_notify", "layout"), null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(getID("pb_version_count", "id"));
		final TextView progressTextView = (TextView) view.findViewById(getID("tv_progress", "id"));
		progressTextView.setText(getID("downloading", "string"));
		dialog.setContentView(view);
		// Non-cancelable, so the dialog stays until the worker posts the result.
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = downloadFile(address, progressBar, progressTextView);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread; the download dialog is closed whether or not
						// the download succeeded.
						dialog.dismiss();
						if (success) {
							TipUtils.showToast(context, getID("down_finish", "string"));
							install();
						} else {
							TipUtils.showToast(context, getID("net_error", "string"));
						}
					}
				});
			}
		}).start();
	}

	private boolean downloadFile(String address, final ProgressBar progressBar, final TextView progressTextView) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// -1 when the server sends no length, and percent then stays 0.
			long total = connection.getContentLength();
			File file = new File(savePath);
			if (file.getParentFile() != null) {
				// Creates any missing parent directories; an existing file at savePath is
				// overwritten.
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long count = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// Computed in long because 30,000,000 bytes times 100 would overflow an int; with
				// a total of 1,000,000, percent steps about every 10,000 bytes.
				final int percent = total > 0 ? (int) (count * 100 / total) : 0;
				// Posts once per percent step rather than once per 8 KB buffer.
				if (percent != lastPercent) {
					lastPercent = percent;
					// Views are touched only inside posted runnables, never from this worker
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(percent);
							progressTextView.setText(String.format(
									context.getString(getID("version_down_count", "string")), percent));
						}
					});
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Log.i("VersionUtils", "download error==" + e.getClass() + "==" + e.getMessage());
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 打开系统安装界面
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
		// Needed to start an activity from a context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// 没有可以安装的程序,或系统不允许file://地址
			Log.i("VersionUtils", "install error==" + e.getMessage());
		}
	}

	private void showTipToast(String name) {
		// Silent automatic checks show no result toast.
		if (showTip) {
			TipUtils.showToast(context, getID(name, "string"));
		}
	}

	private int getID(String name, String type) {
		// Returns 0 for an unknown name.
		return SystemUtils.getResourceID(context, name, type);
	}
}
