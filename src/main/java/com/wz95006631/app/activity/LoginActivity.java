/*
 * Login screen that sends each tap to phone login, WeChat login, WeChat account transition,
 * registration or password recovery. The WeChat login and register buttons first read the cached
 * "configinfos" JSON and go ahead only when value.weixin or value.phone is "1"; otherwise they
 * open an informational screen. A flag blocks repeat WeChat login taps while an attempt is
 * pending. Both WeChat paths end in onOpenWeb, which passes the returned URL to MainActivity.
 */
package com.wz95006631.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.wz95006631.app.R;
import com.wz95006631.app.dialog.FindPasswrodDialog;
import com.wz95006631.app.dialog.RegisterMessageDialog;
import com.wz95006631.app.dialog.WXMessageDialog;
import com.wz95006631.app.engine.WXLogin;
import com.wz95006631.app.engine.WXLoginTransition;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.NetWorkUtils;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    	/**
     * 判断微信登录按钮是否已被点击，是则表示正在登录等待中，不可再次点击
     */
	private boolean clickWxLoginFlag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Also called from Loginfailure, so it must be safe to run twice: it re-inflates the layout
	 * and rebinds every listener to the new views.
	 */
	private void initView() {
		setContentView(R.layout.activity_login);
		Button phoneLogin = findViewById(R.id.btn_phone_login);
		phoneLogin.setOnClickListener(this);
		
		Button weixinLogin = findViewById(R.id.btn_weixin_login);
		weixinLogin.setOnClickListener(this);
		
		TextView findPsw = findViewById(R.id.find_password);
		findPsw.setOnClickListener(this);
		
		TextView register = findViewById(R.id.register);
		register.setOnClickListener(this);
		
		TextView transitionWX = findViewById(R.id.transition_wx);
		// The transition link is only clickable when shown, because its listener is attached in
		// this branch alone.
		if(DataCache.isCache("weixinlogin")){
			transitionWX.setVisibility(View.VISIBLE);
			transitionWX.setOnClickListener(this);
		}else{
			transitionWX.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_phone_login:
			intent = new Intent(this, PhoneLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.transition_wx:
			//点击微信账号转换
			if(NetWorkUtils.isNetworkConnected(this)){
				TransitionWXID();
			}else{
				Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_weixin_login:
			try {
				// Expects text like {"value":{"weixin":"1"}}. With "1" the network check follows;
				// any other value, such as "0", opens WXMessageDialog. A missing cache entry,
				// "value" object or "weixin" key throws, and the catch shows a restart toast.
				String infos= DataCache.getDataFromLocal("configinfos");
				System.out.println(infos);
				String wx = new JSONObject(infos).getJSONObject("value").getString("weixin");
				if("1".equals(wx)){
					if(NetWorkUtils.isNetworkConnected(this)){
						// A second tap while an attempt is pending is ignored silently.
						if(!clickWxLoginFlag){
							clickWxLoginFlag=true;
							toLoginWX();
						}
					}else{
						Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
					}
				}else{
					Intent intent2 = new Intent(this, WXMessageDialog.class);
					startActivity(intent2);
				}
			} catch (Exception e) {
				Toast.makeText(this, "微信登陆配置文件读取失败，请重启应用程序后再试！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			
			break;
		case R.id.register:
			try {
				String infos= DataCache.getDataFromLocal("configinfos");
				System.out.println(infos);
				String isPhoneRegister = new JSONObject(infos).getJSONObject("value").getString("phone");
				if("1".equals(isPhoneRegister)){
					if(NetWorkUtils.isNetworkConnected(this)){
						intent = new Intent(this, RegisterActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
					}
				}else{
					Intent intent2 = new Intent(this, RegisterMessageDialog.class);
					startActivity(intent2);
				}
				
			} catch (Exception e) {
				Toast.makeText(this, "配置文件读取失败，请重启应用程序后再试！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case R.id.find_password:
			intent = new Intent(this, FindPasswrodDialog.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 这个页面停止的时候，讲微信登录是否点击的标志置为false,重新允许微信登录按钮可点击
	 */
	@Override
	protected void onStop() {
		super.onStop();
		clickWxLoginFlag=false;//“微信登录”按钮置为可点击
	}
	
	/**
	 * The WXLogin instance is not stored; results come back only through the two overridden
	 * callbacks.
	 */
	private void toLoginWX() {
		new WXLogin(LoginActivity.this) {
			@Override
			public void ToOpenWeb(String loginUrl) {
				System.out.println("ToOpenWeb");
				LoginActivity.this.onOpenWeb(loginUrl);
				
			}
			@Override
			public void Loginfailure(HttpException exception, String msg) {
				// Clears the tap guard and rebuilds the screen so the user can try again.
				clickWxLoginFlag=false;
				LoginActivity.this.initView();
			}
		};
		
	}
	/**
	 * 登陆成功后打开主页面
	 * @param loginUrl
	 * 登陆后要加载的url
	 */
	private void onOpenWeb(String loginUrl) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("url", loginUrl);
		startActivity(intent);
		// Finishing removes the login screen, so it is not left under MainActivity.
		finish();
	}

	/**
	 * 点击微信账号转换
	 */
	private void TransitionWXID() {
		new WXLoginTransition(this){
			/**
			 * 登陆成功后打开主页面
			 * @param loginUrl
			 * 登陆后要加载的url
			 */
			@Override
			public void ToOpenWeb(String loginUrl) {
				LoginActivity.this.onOpenWeb(loginUrl);
			}
		};
	}

}
