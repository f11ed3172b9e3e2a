/*
 * Holds shared constants: server endpoint URLs for login, registration, password recovery, client
 * configuration, sharing and verification codes, plus names of local cache files, storage keys and
 * int codes for the last login method.
 */
package com.wz95006631.app.utils;

public interface Constants {
		int SPLASH_TIME = 3; // 闪现三秒
		//微信登录
		String WX_LOGIN_URL = "http://service.example:888/app/login_wx.php"; // 微信登录地址
		//电话登陆
		String SJ_LOGIN_URL = "http://service.example:888/app/login_sj.php"; // 电话登录地址
		//注册
		String REGISTER_URL = "http://service.example:888/app/reg.php"; // 注册地址
		//密码找回
		String SERVICE_STAFF_URL = "http://service.example:888/app/zhmm.php"; // 密码找回地址
		//客户端配置文件
		String CONFIG_INFO_URL = "http://service.example:888/app/login_deploy.php";
		//分享信息接口，访问成功返回json
		String Share_URL = "http://service.example:888/app/json_fx.php";
		//验证码
		String YZM_URL = "http://service.example:888/app/reg_yzm.php";
		String WX_LOGING_CACHEFILE_NAME = "weixinlogin"; // 微信登录用户信息文件名
		String SJ_LOGING_CACHEFILE_NAME = "phonelogin"; // 手机登录用户信息文件名
		//当前服务员缓存文件名
		String WAITER_INFOS_NAME ="waiterinfos";
		//客户端配置信息缓存文件名
		String CONFIG_INFOS_NAME ="configinfos";
		/**
		 * Unlike the other URLs, this one carries no explicit port.
		 */
		String HTTP_URL = "http://service.example/app/login_wxrz.php";
		String LAST_LOGIN = "lastlogin";
		String PHONENUMBER = "phonenumber";
		String PASSWORD = "password";
		/**
		 * The three codes 0, 1 and -1 are distinct, so each value names exactly one case.
		 */
		int WX_LASTLOGIN = 0;
		int SJ_LASTLOGIN = 1;
		int DEFAULT_LASTLOGIN = -1;

}
