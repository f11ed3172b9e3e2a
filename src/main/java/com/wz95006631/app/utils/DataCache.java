/*
 * Stores strings in named files under the directory that FileUtils.getDir returns for "json".
 * Every method resolves its file from the given name, so writing, reading, checking and removing
 * with the same name all act on one file.
 */
package com.wz95006631.app.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 数据的本地缓存。
 * 
 */
public class DataCache {

	/**
	 * 把字符串写入缓存文件，覆盖原有内容。
	 * 
	 * @param cacheFileName
	 *            缓存文件名
	 * @param jsonString
	 *            要写入的字符串
	 * @throws Exception
	 */
	public static void write2Local(String cacheFileName, String jsonString) throws Exception {
		File file = getCacheFile(cacheFileName);
		BufferedWriter writer = null;
		try {
			// FileWriter creates the file or truncates an existing one, and uses the platform
			// default charset.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(jsonString);
		} finally {
			// Closing in finally releases the file even when write throws.
			IOUtils.close(writer);
		}
	}

	/**
	 * 读取缓存文件的第一行，文件不存在时返回null
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String getDataFromLocal(String cacheFileName) throws Exception {
		File file = getCacheFile(cacheFileName);
		System.out.println(file+"存在");
		if(!file.exists()){
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// Only the first line is returned. A string "a\nb" written by write2Local reads back
			// as "a", and an empty file gives null.
			return reader.readLine();
		}finally{
			IOUtils.close(reader);
		}
		
	}

	/**
	 * 判断缓存文件是否存在
	 * 
	 * @param cacheFileName
	 * @return
	 */
	public static boolean isCache(String cacheFileName) {
		File file = getCacheFile(cacheFileName);
		return file.exists();
	}

	private static File getCacheFile(String cacheFileName) {
		String dir = FileUtils.getDir("json");
		File file = new File(dir, cacheFileName);
		return file;
	}

	/**
	 * @param cacheFileName
	 * @return
	 */
	public static boolean removeCache(String cacheFileName) {
		// This stays false when the file is missing or when delete fails, so false does not tell
		// those two cases apart.
		boolean flag = false;
		String dir = FileUtils.getDir("json");
		File file = new File(dir, cacheFileName);
		if (file.exists()) {
			System.out.println(file+"存在");
			flag = file.delete();
		}
		return flag;
	}

}
