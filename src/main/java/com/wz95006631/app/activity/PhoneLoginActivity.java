/*
 * Runs the phone-number login screen. On open it refills the last phone number and saved password.
 * The login button checks the input and posts phone and password to the login endpoint. On success
 * the response and credentials are stored, and a URL built from the returned uid and jmc is handed
 * to MainActivity. The register link reads the cached "configinfos" JSON to pick the register
 * screen or a message dialog. resultPhoneNum and resultPassword are shared between onClick and the
 * async callback.
 */
package com.wz95006631.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wz95006631.app.R;
import com.wz95006631.app.dialog.FindPasswrodDialog;
import com.wz95006631.app.dialog.RegisterMessageDialog;
import com.wz95006631.app.http.HttpConnections;
import com.wz95006631.app.utils.Constants;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.NetWorkUtils;
import com.wz95006631.app.utils.SharedPrefsUtil;
import com.wz95006631.app.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneLoginActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.et_phone_num)
	private EditText phoneNum;
	@ViewInject(R.id.et_password)
	private EditText password;
	@ViewInject(R.id.btn_phone_login)
	private Button loginButton;
	@ViewInject(R.id.register)
	private TextView register;
	@ViewInject(R.id.find_password)
	private TextView findPsw;

	/**
	 * Set in onClick just before phoneLogin(). The callback reads them later to store the
	 * credentials, so they hold the values that were actually sent.
	 */
	private String resultPhoneNum;
	private String resultPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login);
		// Must run after setContentView so the ids resolve, and before initView/initEvent, which
		// dereference the injected fields.
		ViewUtils.inject(this); // 注入view和事件

		initView();
		initEvent();
	}

	private void initEvent() {
		loginButton.setOnClickListener(this);
		register.setOnClickListener(this);
		findPsw.setOnClickListener(this);
	}
	
	/**
	 * The password is restored only when a non-null phone number is cached; otherwise both fields
	 * stay empty.
	 */
	private void initView(){
		//获取之前注册过的手机号和密码并设置在登录页面上
		if(DataCache.isCache("phonenumber")){
			try {
				String phone=DataCache.getDataFromLocal("phonenumber");
				if(phone!=null){
					phoneNum.setText(phone);
					if(DataCache.isCache("password")){
						// 旧版本写在公共缓存里的密码移到应用私有的设置里
						SharedPrefsUtil.putValue(this, "password", DataCache.getDataFromLocal("password"));
						DataCache.removeCache("password");
					}
					password.setText(SharedPrefsUtil.getValue(this, "password", ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone_login:
			// 先检查手机号码和密码是否为空
			resultPhoneNum = phoneNum.getText().toString().trim();
			resultPassword = password.getText().toString().trim();
			// Checked after trim, so input of only spaces counts as empty and shows the
			// empty-field toast.
			if (resultPhoneNum.length() > 0 && resultPassword.length() > 0) {
				// 判断手机号是否正确
				if (StringUtils.isMobileNO(resultPhoneNum)) {
					// 检测是否连接网络
					if (NetWorkUtils.isNetworkConnected(this)) {
						// 发送请求
						phoneLogin();
					} else {
						Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG)
								.show();
					}

				} else {
					Toast.makeText(this, "手机号格式不正确 请重新输入", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register:
			try {
				// Expects {"value":{"phone":...}}. "1" opens RegisterActivity, but only when
				// online. Any other value opens RegisterMessageDialog with no network check. A
				// missing cache, bad JSON or a missing key falls into the catch and shows the
				// config-read toast.
				String infos=DataCache.getDataFromLocal("configinfos");
				System.out.println(infos);
				JSONObject infosObj=new JSONObject(infos);
				JSONObject value=infosObj.getJSONObject("value");
				String isPhoneRegister=value.getString("phone");
				
				if("1".equals(isPhoneRegister)){
					// 判断是否跳到注册页面
					if(NetWorkUtils.isNetworkConnected(this)){
						Intent intent=new Intent(this, RegisterActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
					}
					
				}else{
					Intent intent=new Intent(this, RegisterMessageDialog.class);
					startActivity(intent);
				}
				
			} catch (Exception e1) {
				Toast.makeText(this,"配置文件读取失败，请重启应用程序后再试！", Toast.LENGTH_LONG).show();
				e1.printStackTrace();
			}
			break;
		case R.id.find_password:
			if(NetWorkUtils.isNetworkConnected(this)){
				Intent intent2=new Intent(this, FindPasswrodDialog.class);
				startActivity(intent2);
			}else{
				Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
			}
			
			break;
		default:
			break;
		}

	}

	private void phoneLogin() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("phone", resultPhoneNum);
		paramsMap.put("password", resultPassword);
		HttpConnections loginSend = new HttpConnections() {

			@Override
			public void requestSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					String error = obj.getString("error");
					// "1" means success. The response, last-login marker, login flag, phone and
					// password are all stored before "value" is read. If "value" or its keys are
					// missing, the exception is only logged, so the data is stored but no
					// navigation happens.
					if(error.equals("1")){
						DataCache.write2Local("phonelogin", json);
						SharedPrefsUtil.putValue(PhoneLoginActivity.this, "lastlogin", Constants.SJ_LASTLOGIN);
						SharedPrefsUtil.putValue(PhoneLoginActivity.this, "loginflag", true);
						DataCache.write2Local("phonenumber", resultPhoneNum);
						SharedPrefsUtil.putValue(PhoneLoginActivity.this, "password", resultPassword);
						// 得到value后面的对象
						JSONObject value = obj.getJSONObject("value");
						String jmc = value.getString("jmc");
						String uid = value.getString("uid");
						
						String loginUrl ="http://app.example/app/login_wxrz.php?uid=" + uid
								+ "&jmc=" + jmc;
						ToOpenWeb(loginUrl);
					}
					
					// "4" means wrong phone or password. Any other code gives no feedback.
					if (error.equals("4")) {
						Toast.makeText(PhoneLoginActivity.this, "账号或密码不正确", Toast.LENGTH_SHORT).show();
					} 

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void requestFailure(HttpException exception, String msg) {
				Toast.makeText(PhoneLoginActivity.this, "连接登录服务器失败，请检查您是否已连接网络", Toast.LENGTH_SHORT).show();
			}
		};
		loginSend.DoPostRequest("http://app.example:888/app/login_sj.php", paramsMap);
	}

	/**
	 * Passes the URL as the "url" extra to MainActivity. finish() removes this screen, so back
	 * does not return to the login form.
	 */
	public void ToOpenWeb(String loginUrl) {
		System.out.println("ToOpenWeb");
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("url", loginUrl);
		startActivity(intent);
		finish();
	}

}
