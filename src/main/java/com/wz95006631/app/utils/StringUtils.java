/*
 * Validates mainland mobile numbers and turns a cached login reply into the URL that the web view
 * opens.
 */
package com.wz95006631.app.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

	/** 大陆手机号：1开头，第二位3到9，共11位数字 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit: 13800000000 passes, and 12800000000 fails on its
		// second digit.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 把缓存的手机登录结果 {"error":"1","value":{"uid":..,"jmc":..}} 拼成登录后打开的地址 */
	public static String combinationUrl(String json) throws JSONException {
		// Throws JSONException if value, uid or jmc is missing.
		JSONObject value = new JSONObject(json).getJSONObject("value");
		return "http://app.example/app/login_wxrz.php?uid=" + value.getString("uid")
				+ "&jmc=" + value.getString("jmc");
	}
}
