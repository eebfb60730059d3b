/*
 * Looks up resources by name and queries MediaStore for all external images.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.albetia.utils.model.SystemPhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统相关工具
 */
public class SystemUtils {

	/**
	 * 按名字获取资源ID,如 getResourceID(context, "loadding", "string")
	 */
	public static int getResourceID(Context context, String name, String defType) {
		// Returns 0 when no resource matches, so a missing name reaches the caller as ID 0.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * 获取系统相册中的图片,最新的在前(耗时,在线程中调用)
	 */
	public static List<SystemPhotoModel> getSystemPhotoList(Context context) {
		List<SystemPhotoModel> list = new ArrayList<SystemPhotoModel>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SystemPhotoModel model = new SystemPhotoModel();
				model.setFilePath(cursor.getString(0));
				model.setSize(cursor.getLong(1));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}
}
