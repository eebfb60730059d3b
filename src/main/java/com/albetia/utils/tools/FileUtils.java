/*
 * Recursive helpers that total the size of, or delete, a file or a whole directory tree.
 */
package com.albetia.utils.tools;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 文件或文件夹的大小(字节),不存在时为0
	 */
	public static long getFileSize(String path) {
		return getFileSize(new File(path));
	}

	private static long getFileSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for unreadable directories or on I/O errors, and such directories
		// count as 0.
		if (files != null) {
			for (File child : files) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除文件或文件夹(连同其中的内容)
	 */
	public static boolean deleteFile(String path) {
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				// Children go first because File.delete fails on a non-empty directory; only the
				// top-level result is returned.
				deleteFile(child);
			}
		}
		return file.delete();
	}
}
