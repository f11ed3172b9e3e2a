/*
 * Signs a user in with WeChat through ShareSDK when no phone login is cached. The constructor sets
 * up the SDK and starts authorisation unless the "phonelogin" cache entry exists. The SDK then
 * calls onComplete, which turns the user-info map into JSON, caches it under "weixinlogin" and
 * calls login. login reads that entry back and posts it to the server. On success it builds a page
 * address from the returned uid and jmc and hands it to the subclass through ToOpenWeb.
 */
package com.wz95006631.app.engine;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.exception.HttpException;
import com.wz95006631.app.http.HttpConnections;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.DataConversion;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：使用sdk提供的社交登录
 * 
 */
public abstract class SJLogin implements PlatformActionListener {

	// 授权是否成功的标识
	private boolean authorizeFlag = false;
	private Context mContext;

	private Wechat plat;

	public SJLogin(Context mContext) {
		super();
		this.mContext = mContext;
		// 初始化SDK
		ShareSDK.initSDK(mContext);
		// Created before the cache check because authorize uses it as soon as the constructor
		// reaches that branch.
		plat = new Wechat(mContext);

		// 如果手机登陆过
		if (isRecord()) {
			System.out.println("已经有手机记录");
		} else {
			// 如果没有登记过 手机号 开始授权
			authorize();
		}

	}

	/** 判断手机登陆缓存 ----- true 有登录过 */
	private boolean isRecord() {
		return DataCache.isCache("phonelogin");
	}

	/** 开始授权 */
	public void authorize() {

		System.out.println("去微信授权");
		// The listener must be set before showUser, since results arrive only through this
		// object's onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);

		// Requests the user's profile; onComplete acts only on the ACTION_USER_INFOR result of
		// this call.
		plat.showUser(null);
	}

	/** 当缓存文件存在时，直接获取缓存数据，然后进行登录逻辑 */
	public void login() {

		// Any failure reading or parsing the cache is caught here, so no request is sent and the
		// subclass is never called.
		try {
			// 从缓存文件中取出数据
			String jsonStr = DataCache.getDataFromLocal("weixinlogin");
			// 将json数据解析为Map数据
			HashMap<String, Object> map = DataConversion.json2HashMap(jsonStr);

			HttpConnections httpConnection = new HttpConnections() {

				@Override
				public void requestSuccess(String jsonStr) {

					try {
						JSONObject jsonObj = new JSONObject(jsonStr);

						JSONObject value = jsonObj.getJSONObject("value");

						String jmc = value.getString("jmc");
						String uid = value.getString("uid");

						final String urlStr = "http://app.example/app/login_wxrz.php?uid=" + uid + "&jmc=" + jmc;
						ToOpenWeb(urlStr);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void requestFailure(HttpException error, String msg) {
					System.out.println("requestFailure ----  登陆请求失败");
				}
			};

			String requestUrl = "http://app.example:888/app/login_wx.php";
			httpConnection.DoPostRequest(requestUrl, map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void ToOpenWeb(String url);

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

		if (action == Platform.ACTION_USER_INFOR) {
			System.out.println("授权成功");
			// The cache is written before login runs, because login reads its post data back from
			// this same entry.
			String jsonStr = DataConversion.map2Json(res);
			try {
				DataCache.write2Local("weixinlogin", jsonStr);
				System.out.println("存入缓存成功");
				login();
			} catch (Exception e) {
				System.out.println("存入缓存异常");
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println("授权监听——onError---授权失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("授权监听——onCancel---授权取消");
	}

}
