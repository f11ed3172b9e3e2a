/*
 * Runs the phone registration screen. onCreate reads the cached "configinfos" JSON once to decide
 * whether a verification code is shown and required. The code button sends the phone number to
 * reg_yzm.php; on success it starts TimeCount, which locks the phone field and the button for a
 * few seconds. The register button checks the input, posts phone, password and code to reg.php,
 * and shows a loading dialog. The response code then picks a message dialog, or stores the phone
 * number and returns to PhoneLoginActivity.
 */
package com.wz95006631.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wz95006631.app.R;
import com.wz95006631.app.dialog.FindPasswrodDialog;
import com.wz95006631.app.dialog.LoadingDialog;
import com.wz95006631.app.dialog.RegisterDialog;
import com.wz95006631.app.http.HttpConnections;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.NetWorkUtils;
import com.wz95006631.app.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.et_phone_num)
	private EditText phoneNum;
	@ViewInject(R.id.et_password)
	private EditText password;
	@ViewInject(R.id.btn_phone_msg)
	private Button phoneMsg;
	@ViewInject(R.id.btn_phone_register)
	private Button registerButton;
	@ViewInject(R.id.to_login)
	private TextView toLogin;
	@ViewInject(R.id.find_password)
	private TextView findPsw;
	@ViewInject(R.id.et_verification)
	private EditText verification;
	@ViewInject(R.id.yzm_root)
	private LinearLayout yzmRoot;
	
	/**
	 * Set once by isYzm() in onCreate. It controls whether the code row is visible, whether an
	 * empty code is rejected, and whether the typed code is sent.
	 */
	private boolean useYzm=false;
	private String resultPhoneNum;
	private String resultPassword;
	private String resultYzm;
	
	/**
	 * registerDialog shows server messages. dialog is the loading dialog created when the register
	 * request is sent, and the callbacks close it.
	 */
	private Dialog registerDialog;
	private Dialog dialog;
	
	/**
	 * Kept so a new successful code request can cancel the old countdown, and so onDestroy can
	 * stop it.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this); // 注入view和事件
		
		//限制输入手机号的位数
		phoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		
		registerButton.setOnClickListener(this);
		phoneMsg.setOnClickListener(this);
		toLogin.setOnClickListener(this);
		findPsw.setOnClickListener(this);
		
		// Must run before the visibility branch below, which reads useYzm.
		isYzm();//默认是false
		
		if(useYzm){
			yzmRoot.setVisibility(View.VISIBLE);
		}else{
			yzmRoot.setVisibility(View.GONE);
		}
		
	}
    /**
     * If the cache, the JSON or the "yzm" key is missing, useYzm keeps its previous value (false
     * on first run) and a config-read toast is shown.
     */
    private void isYzm(){
    	try {
    		//判断是否使用验证码，默认是false
			String infos=DataCache.getDataFromLocal("configinfos");
			System.out.println(infos);
			JSONObject infosObj=new JSONObject(infos);
			JSONObject value=infosObj.getJSONObject("value");
			String isUseYzm=value.getString("yzm");
			if("1".equals(isUseYzm)){
				useYzm=true;
			}else{
				useYzm=false;
			}
		} catch (Exception e1) {
			Toast.makeText(this,"配置文件读取失败，请重启应用程序后再试！", Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone_register:
			resultPhoneNum=phoneNum.getText().toString().trim();
			resultPassword=password.getText().toString().trim();
			
			// The "yzm" key is always sent; its value is an empty string when codes are off.
			HashMap<String, Object> ParamsMap=new HashMap<String, Object>();
			ParamsMap.put("phone", resultPhoneNum);
			ParamsMap.put("password", resultPassword);
			if(useYzm){
				resultYzm=verification.getText().toString().trim();
				ParamsMap.put("yzm", resultYzm);
			}else{
				ParamsMap.put("yzm", "");
			}
			
			// Each known code except "1" shows a RegisterDialog with its message and closes the
			// loading dialog. A JSON parse error also closes it.
			HttpConnections registerSend=new HttpConnections() {
				
				@Override
				public void requestSuccess(String json) {
					System.out.println(json);
					try {
						JSONObject object=new JSONObject(json);
						String error=object.getString("error");
						if(error.equals("1")){
							if(dialog.isShowing()){
								dialog.cancel();
							}
							Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
							// PhoneLoginActivity.initView picks this number up to prefill its
							// phone field. No password is stored here.
							DataCache.write2Local("phonenumber", resultPhoneNum);
							Intent intent=new Intent(RegisterActivity.this, PhoneLoginActivity.class);
							startActivity(intent);
							finish();
						}
						if(error.equals("2")){
							registerDialog=RegisterDialog.createLoadingDialog(RegisterActivity.this, "为防止同一人注册多个号" +
									",禁止同一ip重复获取验证码注册，明天再试试或可以发短信:767到13000000000我会电话告诉你验证码是多少!", true);
							registerDialog.show();
							if(dialog.isShowing()){
								dialog.cancel();
							}
						}
						if(error.equals("3")){
							registerDialog=RegisterDialog.createLoadingDialog(RegisterActivity.this, "手机号已经被占用，" +
									"如果不是您注册的请联系我们的客服！", true);
							registerDialog.show();
							if(dialog.isShowing()){
								dialog.cancel();
							}
						}
						if(error.equals("9")){
							registerDialog=RegisterDialog.createLoadingDialog(RegisterActivity.this, "验证码输入不正确，请您仔细确认！", true);
							registerDialog.show();
							if(dialog.isShowing()){
								dialog.cancel();
							}
						}
						if(error.equals("10")){
							registerDialog=RegisterDialog.createLoadingDialog(RegisterActivity.this, "为防止同一人注册多个号,禁止同一ip重复注册！", true);
							registerDialog.show();
							if(dialog.isShowing()){
								dialog.cancel();
							}
						}
					} catch (Exception e) {
						if(dialog.isShowing()){
							dialog.cancel();
						}
						e.printStackTrace();
					}
				}
				
				@Override
				public void requestFailure(HttpException exception, String msg) {
					System.out.println("提交注册信息失败");
					if(dialog.isShowing()){
						dialog.cancel();
					}
					Toast.makeText(RegisterActivity.this, "注册失败，注册服务器未响应，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			};
			
			
			// Checks run in order: phone format, non-empty password, code when used, then network.
			// Only the first failing check's toast appears and nothing is sent. Both send branches
			// post the same map.
			try {
				if(StringUtils.isMobileNO(resultPhoneNum)){
					if(resultPassword.length()!=0){
						if(useYzm){							
							if(resultYzm.length()!=0){
								if(NetWorkUtils.isNetworkConnected(this)){
									registerSend.DoPostRequest("http://app.example:888/app/reg.php", ParamsMap);
									dialog=LoadingDialog.createLoadingDialog(this, "正在提交注册请求！", true);
									dialog.show();
								}else{
									Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
							}
						}else{
							if(NetWorkUtils.isNetworkConnected(this)){
						        registerSend.DoPostRequest("http://app.example:888/app/reg.php", ParamsMap);
								dialog=LoadingDialog.createLoadingDialog(this, "正在提交注册请求！", true);
								dialog.show();
							}else{
								Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
							}
						}
						
					}else{
						Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
					}
							
				}else{
					Toast.makeText(this, "请输出正确的手机号码！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			break;
		case R.id.btn_phone_msg:
			// Requesting a code needs only a valid phone number; the password is not checked.
			resultPhoneNum=phoneNum.getText().toString().trim();
			//判断手机号是否正确，如果正确再获取验证码
			if(StringUtils.isMobileNO(resultPhoneNum)){
				HashMap<String, Object> ParamsMap2=new HashMap<String, Object>();
				ParamsMap2.put("phone", resultPhoneNum);
				HttpConnections yzmSend=new HttpConnections() {
					
					@Override
					public void requestSuccess(String json) {
						try {
							JSONObject object=new JSONObject(json);
							String error=object.getString("error");
							// "1" means the code was sent. Any running timer is cancelled first so
							// only one countdown drives the button. 5000 ms with a 1000 ms
							// interval gives roughly five ticks.
							if(error.equals("1")){
								if(time != null){
									time.cancel();
								}
								time = new TimeCount(5000, 1000); 
								time.start(); 
								
							}
							if(error.equals("2")){
								registerDialog=RegisterDialog.createLoadingDialog(RegisterActivity.this, "为防止同一人注册多个号" +
										",禁止同一ip重复获取验证码注册，明天再试试或可以发短信:767到13000000000我会电话告诉你验证码是多少!", true);
								registerDialog.show();
							}
							if(error.equals("3")){
								registerDialog=RegisterDialog.createLoadingDialog(RegisterActivity.this, "手机号已经被占用," +
										"找回密码用手机发送短信“找回密码”到13000000000就会收到重设密码", true);
								registerDialog.show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void requestFailure(HttpException exception, String msg) {
					}
				};
				
			
				try {
					if(NetWorkUtils.isNetworkConnected(this)){
						yzmSend.DoGetRequest("http://app.example:888/app/reg_yzm.php", ParamsMap2);
					}else{
						Toast.makeText(this, "请检查您的手机是否联网！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//如果手机号不正确，提示用户修改
			}else{
				
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		// finish() returns to whatever activity is below this one on the back stack.
		case R.id.to_login:
			finish();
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
	/**
	 * Cancelling stops onTick/onFinish from touching this activity's views after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(time != null){
			time.cancel();
		}
	}
	//从新获取验证码定时器
		class TimeCount extends CountDownTimer {   
	        /**
	         * onTick locks the phone field and the code button, so the number cannot change while
	         * the code is pending. It shows whole seconds left: for example, 3200 ms / 1000 shows
	         * 3. onFinish unlocks both, sets the retry text and restores the white style.
	         */
	        public TimeCount(long millisInFuture, long countDownInterval) { 
	            super(millisInFuture, countDownInterval);   
	        }  
	        @Override  
	        public void onFinish() {  
	        	phoneNum.setFocusableInTouchMode(true);
	        	phoneNum.setFocusable(true);
	        	phoneMsg.setText("重新验证");   
	        	phoneMsg.setClickable(true);  
	        	phoneMsg.setTextColor(getResources().getColor(android.R.color.white));
	        	phoneMsg.setBackgroundResource(R.drawable.phone_login_btn);
	        }   
	        @Override  
	        public void onTick(long millisUntilFinished) { 
	        	phoneNum.setFocusableInTouchMode(false);
	        	phoneNum.setFocusable(false);
	        	phoneMsg.setClickable(false); 
	        	phoneMsg.setTextColor(getResources().getColor(android.R.color.black));
	        	phoneMsg.setText(millisUntilFinished / 1000+"秒后可重新发送");  
	        	phoneMsg.setBackgroundResource(R.drawable.phone_register_msg);
	        }  
	    }
}
