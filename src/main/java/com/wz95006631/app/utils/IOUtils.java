/*
 * Closes any Closeable, skips null, and prints any exception that close raises instead of throwing
 * it.
 */
package com.wz95006631.app.utils;

import java.io.Closeable;

public class IOUtils {

	/** 安静地关闭流，允许为null */
	public static void close(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
