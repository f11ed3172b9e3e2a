/*
 * Resolves a named folder inside the app's root folder on external storage, creates any missing
 * folders in that chain with mkdirs, and returns the folder's absolute path.
 */
package com.wz95006631.app.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上本应用目录下的文件夹
 */
public class FileUtils {
	private static final String ROOT_DIR = "wz95006631";

	/** 返回应用目录下名为name的文件夹路径，不存在时创建 */
	public static String getDir(String name) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIR), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
