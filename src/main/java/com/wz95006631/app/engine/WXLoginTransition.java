/*
 * Re-runs WeChat authorisation for a user who has signed in with WeChat before and replaces the
 * cached profile with a fresh one. If the "weixinlogin" cache exists, the constructor removes the
 * SDK's stored account, opens a loading dialog and calls authorize; otherwise it only shows a
 * toast. onComplete closes the dialog, overwrites the cache and calls login. login posts the new
 * profile, records WeChat as the last login and passes the page address built from uid and jmc to
 * ToOpenWeb. onError and onCancel close the dialog, onError with a toast.
 */
package com.wz95006631.app.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.exception.HttpException;
import com.wz95006631.app.dialog.LoadingDialog;
import com.wz95006631.app.http.HttpConnections;
import com.wz95006631.app.utils.Constants;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.DataConversion;
import com.wz95006631.app.utils.SharedPrefsUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：使用sdk提供的社交登录
 * 
 */
public abstract class WXLoginTransition implements PlatformActionListener {

	// 授权是否成功的标识
	private boolean authorizeFlag = false;
	private Context mContext;
	private Dialog loadingDialog;
	@SuppressWarnings("unused")
	private Handler handler;

	private Wechat plat;

	public WXLoginTransition(Context mContext) {
		super();
		this.mContext = mContext;
		// 初始化SDK
		ShareSDK.initSDK(mContext);
		plat = new Wechat(mContext);

		// 如果微信登陆过
		if (DataCache.isCache("weixinlogin")) {
			// 微信已经登陆过，需要移除登陆状态重新授权登陆
			removeAuthorize();
			// Shown after the stored account is removed, so the SDK asks for authorisation again;
			// it stays up until onComplete, onError or onCancel cancels it.
			loadingDialog = LoadingDialog.createLoadingDialog(mContext, "微信授权中...", false);
			loadingDialog.show();
			authorize();
		} else {
			Toast.makeText(mContext, "没有微信登陆过，请使用微信一键登陆", Toast.LENGTH_LONG).show();
		}
	}

	/** 移除微信的登陆状态，从客户端移除,如果之前登陆过，显示true */
	private boolean removeAuthorize() {
		// Removes the account only when the SDK holds a valid session with a non-empty user id and
		// returns false otherwise; the constructor ignores the result.
		if (plat.isValid()) {
			String userid = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userid)) {
				plat.removeAccount();
				return true;
			}
		}
		return false;
	}

	/** 开始授权 */
	public void authorize() {
		System.out.println("去微信授权");
		plat.setPlatformActionListener(this);

		plat.authorize();

		plat.showUser(null);
	}

	/** 当缓存文件存在时，直接获取缓存数据，然后进行登录逻辑 */
	public void login() {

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

						// 跳网页
						final String urlStr = "http://app.example/app/login_wxrz.php?uid=" + uid + "&jmc=" + jmc;
						
						SharedPrefsUtil.putValue(mContext, "lastlogin", Constants.WX_LASTLOGIN);
						// Reads the value back only to print it and has no effect on the flow.
						System.out.println(SharedPrefsUtil.getValue(mContext, "lastlogin", 7) + "----------------------------");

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
		System.out.println(res);

		if (action == Platform.ACTION_USER_INFOR) {
			System.out.println("授权成功");
			// The dialog is closed before caching, so it disappears even if the write or login
			// fails.
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			String jsonStr = DataConversion.map2Json(res);
			try {
				// 如果本地已经存在数据，先删除
				if (DataCache.isCache("weixinlogin")) {
					// The old entry is removed before writing, so the cache holds only the newly
					// authorised profile that login will read.
					DataCache.removeCache("weixinlogin");
				}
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

		if (loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		Toast.makeText(mContext, "微信授权失败，请重试或使用手机登陆", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("授权监听——onCancel---授权取消");
		if (loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

}
