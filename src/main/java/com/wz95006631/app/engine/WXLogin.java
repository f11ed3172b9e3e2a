/*
 * Signs a user in with WeChat through ShareSDK and hands a page address built by the server to the
 * subclass. If the "weixinlogin" cache exists, the constructor calls login at once. Otherwise it
 * shows a loading dialog and calls authorize. onComplete caches the returned profile, calls login
 * and closes the dialog, while onError and onCancel only close it, onError adding a toast. login's
 * response supplies uid and jmc for ToOpenWeb, records WeChat as the last login and may store
 * phone and password; failures go to Loginfailure.
 */
package com.wz95006631.app.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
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
public abstract class WXLogin implements PlatformActionListener {

	// 授权是否成功的标识
	private boolean authorizeFlag = false;
	private Context mContext;
	/**
	 * Created in the constructor only when no cached profile exists; the SDK callbacks cancel it
	 * once authorisation ends.
	 */
	private Dialog loadingDialog;
	@SuppressWarnings("unused")
	private Handler handler;

	private Wechat plat;

	public WXLogin(Context mContext) {
		super();
		this.mContext = mContext;
		// 初始化SDK
		ShareSDK.initSDK(mContext);
		plat = new Wechat(mContext);

		// 如果微信授权过
		if (isAuthorize()) {
			System.out.println("已经授权 从微信缓存文件中取数据去登陆");
			// 正式登陆
			login();
		} else {
			System.out.println("打开dialog去授权");
			loadingDialog = LoadingDialog.createLoadingDialog(mContext, "微信授权中...", false);
			loadingDialog.show();
			// 如果没有登记过 微信授权
			authorize();
		}

	}

	/** 判断微信是否授权 */
	private boolean isAuthorize() {
		return DataCache.isCache("weixinlogin");
	}

	/** 开始授权 */
	public void authorize() {
		System.out.println("去微信授权");
		plat.setPlatformActionListener(this);

		// Both calls are issued, but onComplete reacts only to the user-info action, so the
		// profile from showUser is what gets cached.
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
						String phone = value.getString("phone");
						String pass = value.getString("pass");
						// 从sp中获取数据，看是否登录过
						boolean islogin = SharedPrefsUtil.getValue(mContext, "loginflag", false);
						if (!islogin) {
							// 如果没有登陆过，记录电话号码和密码（密码只存在应用私有的设置里）
							DataCache.write2Local("phonenumber", phone);
							SharedPrefsUtil.putValue(mContext, "password", pass);
						}

						final String urlStr = "http://app.example/app/login_wxrz.php?uid=" + uid + "&jmc=" + jmc;// 跳网页
						// Records WeChat as the last login method before the subclass is told to
						// open the page.
						SharedPrefsUtil.putValue(mContext, "lastlogin", Constants.WX_LASTLOGIN);
						ToOpenWeb(urlStr);

					} catch (JSONException e) {
						e.printStackTrace();
						// A response missing value or any of its four fields is reported as a
						// failure with a null HttpException.
						Loginfailure(null, e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void requestFailure(HttpException error, String msg) {
					System.out.println("requestFailure ----  登陆请求失败");
					Loginfailure(error,msg);
				}
			};

			String requestUrl = "http://app.example:888/app/login_wx.php";
			httpConnection.DoPostRequest(requestUrl, map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 跳转到网页 */
	public abstract void ToOpenWeb(String url);

	/**访问网络失败，或登陆的响应读不出来*/
	public abstract void Loginfailure(HttpException error,String msg);
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		System.out.println(res);

		if (action == Platform.ACTION_USER_INFOR) {
			System.out.println("授权成功");

			String jsonStr = DataConversion.map2Json(res);
			try {
				DataCache.write2Local("weixinlogin", jsonStr);
				System.out.println("存入缓存成功");
				// login runs after the write because it reads the profile back from the entry just
				// stored.
				login();

				// 如果dialog存在销毁
				if (loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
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
