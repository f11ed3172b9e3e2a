/*
 * Shows the splash layout, refreshes two server responses into DataCache when online, and then
 * picks the next screen on a background thread after a short delay. onCreate builds the
 * main-thread Handler before it starts the LoginMode thread, because that thread sends its routing
 * result to the Handler. The thread resets the shared time counter and polls it, while the Timer
 * started in onResume increments that counter once a second. The Handler then opens either the
 * login page or MainActivity with a login URL, and finishes the splash.
 */
package com.wz95006631.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.wz95006631.app.R;
import com.wz95006631.app.engine.WXLogin;
import com.wz95006631.app.http.HttpConnections;
import com.wz95006631.app.utils.Constants;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.NetWorkUtils;
import com.wz95006631.app.utils.SharedPrefsUtil;
import com.wz95006631.app.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	
	/**
	 * Message codes that LoginMode sets as msg.what and that handleMessage switches on; the two
	 * sides must use the same values.
	 */
	private final int AUTO_LOGIN = 1;
	private final int OPEN_LOGIN = 2;
	private final int NO_NETWORK = 3;
	
	private Handler handler;
	private Timer timer;
	// read by the login thread while it waits
	private volatile int time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// The Handler must exist before initAutoLogin starts the thread, since every route in
		// LoginMode ends with handler.sendMessage.
		initHandler();
		
		// 初始化登陆页用户信息
		if (NetWorkUtils.isNetworkConnected(this)) {
			updateConfigInfos();
			updateWaiterInfos();
		}
		initAutoLogin();
		
	}
	
	@Override
	protected void onResume() {
		// The login thread leaves its waits only while this timer keeps ticking, so the timer is
		// restarted on every resume.
		initTimer();
		super.onResume();
	}
	
	
	private void initAutoLogin() {
		Thread loginTh = new Thread(new LoginMode());
		loginTh.start();
	}
	
	private void initTimer() {
		// Reset on every resume, replacing the timer of an earlier resume. Each tick adds 1, with
		// the first tick one second after scheduling.
		time = 0;
		if (timer != null) {
			timer.cancel();
		}
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				time++;
				System.out.println("定时器--" + time);
			}
		};
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);//延时1000ms后执行，1000ms执行一次 
	}

	/**
	 * AUTO_LOGIN reads the URL stored under "loginUrl" in the message bundle; OPEN_LOGIN and
	 * NO_NETWORK both open the login page, and NO_NETWORK also shows a toast asking the user to
	 * check the connection.
	 */
	private void initHandler(){
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle;
				switch (msg.what) {
				case AUTO_LOGIN:
					bundle = msg.getData();
					String loginUrl = bundle.getString("loginUrl");
					onOpenWeb(loginUrl);
					break;
				case OPEN_LOGIN:
					openLoginPage();
					
					break;
				case NO_NETWORK:
					openLoginPage();
					Toast.makeText(SplashActivity.this, "网络连接失败，请检查手机是否联网", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				
				super.handleMessage(msg);
			}
			
		};
	}
	/**
	 * finish() removes the splash from the back stack, so pressing Back on the login page does not
	 * return here.
	 */
	private void openLoginPage() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Hands the login URL to MainActivity under the extra key "url", then finishes the splash in
	 * the same way as openLoginPage.
	 */
	private void onOpenWeb(String loginUrl) {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		intent.putExtra("url", loginUrl);
		startActivity(intent);
		finish();
	}
	
	//更新configinfos
	private void updateConfigInfos() {
		HttpConnections dataUp = new HttpConnections() {
			
			@Override
			public void requestSuccess(String responseInfo) {
				try {
					DataCache.write2Local("configinfos", responseInfo);
					System.out.println("配置信息写入成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailure(HttpException error, String msg) {
				System.out.println("访问配置接口错误--http://app.example:888/app/login_deploy.php");
			}
		};
		
		try {
			dataUp.DoGetRequest("http://app.example:888/app/login_deploy.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//更新waiterinfos
	private void updateWaiterInfos() {
		HttpConnections dataUp = new HttpConnections() {
			
			@Override
			public void requestSuccess(String responseInfo) {
				try {
					DataCache.write2Local("waiterinfos", responseInfo);
					System.out.println("客服信息写入成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailure(HttpException error, String msg) {
				System.out.println("访问配置接口错误--waiterinfos");
			}
		};
		
		try {
			dataUp.DoGetRequest("http://app.example:888/app/zhmm.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Decides the route. -1 means never logged in, 0 means last login was by WeChat, 1 means last
	 * login was by phone; 0 or 1 without its login cache counts as -1. 3 is set here when there is
	 * no network and is never read from prefs. Any other value sends no message.
	 */
	class LoginMode implements Runnable {
		/**
		 * Route code, either read from prefs or set to 3; the switch below turns it into one
		 * message.
		 */
		private int value;
		public LoginMode() {
		}
		@Override
		public void run() {
			if (NetWorkUtils.isNetworkConnected(SplashActivity.this)) {
				System.out.println("有网络 走自动登陆");
				// Falls back to DEFAULT_LASTLOGIN when the "lastlogin" preference has never been
				// written.
				value = SharedPrefsUtil.getValue(SplashActivity.this, "lastlogin", Constants.DEFAULT_LASTLOGIN);
				// 最后登陆方式的缓存不在时，和没有登陆过一样打开登陆页面
				if (value == Constants.WX_LASTLOGIN && !DataCache.isCache("weixinlogin") || value == Constants.SJ_LASTLOGIN && !DataCache.isCache("phonelogin")) {
					value = Constants.DEFAULT_LASTLOGIN;
				}
			} else {
				System.out.println("没有网络 不走自动登陆");
				value = 3;
			}
			switch (value) {
			case Constants.DEFAULT_LASTLOGIN://未登录过
				System.out.println("没有登陆过 直接打开登陆页面");
				Message msg0 = new Message();
				msg0.what = OPEN_LOGIN;
				// After the reset, the loop ends once the timer passes SPLASH_TIME (3), which is four
				// more ticks, about four seconds.
				time = 0;
				while(time <= Constants.SPLASH_TIME){
				}
				System.out.println(time);
				handler.sendMessage(msg0);
				
				timer.cancel();//关闭定时器
				break;
			case Constants.WX_LASTLOGIN://最后登陆方式为微信
				System.out.println("最后登陆为微信");
				// The anonymous WXLogin reports back through exactly one of the two callbacks
				// below, and each callback waits out the splash delay before it sends its message.
				if (DataCache.isCache("weixinlogin")) {
					new WXLogin(SplashActivity.this) {
						@Override
						public void ToOpenWeb(String loginUrl) {
							Message msg1 = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("loginUrl", loginUrl);
							msg1.what = AUTO_LOGIN;
							msg1.setData(bundle);
							time = 0;
							while(time <= Constants.SPLASH_TIME){
							}
							System.out.println(time);
							handler.sendMessage(msg1);
							timer.cancel();//关闭定时器
						}

						@Override
						public void Loginfailure(HttpException error, String msg) {
							System.out.println("登陆失败就去打开登陆页面");
							Message msg2 = new Message();
							msg2.what = OPEN_LOGIN;
							time = 0;
							while(time <= Constants.SPLASH_TIME){
							}
							System.out.println(time);
							handler.sendMessage(msg2);
							timer.cancel();//关闭定时器
						}
					};
					
				}
				
				break;
			case Constants.SJ_LASTLOGIN://最后登陆方式为手机号
				System.out.println("最后登陆为手机");
				// Builds the URL from the cached phone login data; if reading or building it
				// throws, the exception is printed and no message is sent.
				if (DataCache.isCache("phonelogin")) {
					try {
						String cacheData = DataCache.getDataFromLocal("phonelogin");
						String loginUrl = StringUtils.combinationUrl(cacheData);
						Message msg3 = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("loginUrl", loginUrl);
						msg3.what = AUTO_LOGIN;
						msg3.setData(bundle);
						time = 0;
						while(time <= Constants.SPLASH_TIME){
						}
						System.out.println(time);
						handler.sendMessage(msg3);
						timer.cancel();//关闭定时器
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				break;
			// Reached only from the no-network branch above.
			case 3://无网络的情况下
				System.out.println("没有网络 直接打开登陆页面 并提示用户");
				Message msg5 = new Message();
				msg5.what = NO_NETWORK;
				time = 0;
				while(time <= Constants.SPLASH_TIME){
				}
				System.out.println(time);
				handler.sendMessage(msg5);
				timer.cancel();//关闭定时器
				break;
				
			default:
				break;
			}
		}
		
	}
	
	
	
	

}
