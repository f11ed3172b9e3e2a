/*
 * Shows the post-login web page in a WebView with a title-bar dropdown menu that always offers
 * refresh and logout, and offers sharing and link copying once share data has arrived. The start
 * URL comes from the "url" extra set by LoginActivity. Every link the client intercepts, and every
 * press of the back button, parses aid and uid from the URL and calls getRequestShareData. That
 * method drops the menu back to its two default items, then on a successful reply stores the
 * title, image and link, and switches to the full eight-item menu. The share methods send those
 * stored fields through ShareSDK, and logout goes through the confirm dialog in onBackPressed.
 */
package com.wz95006631.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wz95006631.app.R;
import com.wz95006631.app.adapter.ListPopAdapter;
import com.wz95006631.app.bean.ShareContentBean;
import com.wz95006631.app.dialog.RegisterDialog;
import com.wz95006631.app.http.HttpConnections;
import com.wz95006631.app.utils.Constants;
import com.wz95006631.app.utils.NetWorkUtils;
import com.wz95006631.app.utils.SharedPrefsUtil;
import com.wz95006631.app.view.ListPop;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener ,PlatformActionListener{
	@ViewInject(R.id.btn_back)
	private ImageView mBack;
	@ViewInject(R.id.web_view)
	private WebView mWeb;
	@ViewInject(R.id.titlebar_more)
	private View mMore;
	private ListPop listPop;
	private ListView lv;
	private ListPopAdapter mAdapter;
	private String[] textDatas;
	/**
	 * Parallel to textDatas: icon i belongs to text i, and this order must match the positions in
	 * the menu click switch.
	 */
	private ArrayList<Drawable> iconDatas;
	private String[] defaultDatas;
	private ArrayList<Drawable> defaultIconDatas;
	/**
	 * Last URL reached by an intercepted link or the back button; the first page loaded by
	 * initWebData does not set it. copyLink copies this value.
	 */
	private String webUrl;
	private String shareUrl;
	private String shareTitle;
	private String shareImgUrl;

	@ViewInject(R.id.web_title)
	private TextView mTitle;
	private ShareContentBean sharebean;
	private Dialog webLoad;
	private String aid;
	/**
	 * Written by MyWebViewClient on each intercepted link; the back-button path uses its own
	 * locals instead.
	 */
	private String uid;
	/** 加载失败时显示的布局 */
	@ViewInject(R.id.error_view)
	private RelativeLayout error;
	@ViewInject(R.id.error_btn_retry)
	private Button retryBtn;
	private String loginUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiti_main);

		// ShareSDK is initialised before any share method fetches a platform.
		ShareSDK.initSDK(this);
		// Fills the @ViewInject fields; it must run after setContentView and before initView,
		// which uses retryBtn.
		ViewUtils.inject(this);
		
		// 获取登陆后地址
		loginUrl = (String) getIntent().getExtras().get("url");

		initView();
		// When offline, only the error layout is shown and nothing loads; the retry button calls
		// initWebData later.
		if (NetWorkUtils.isNetworkConnected(this)) {
			mWeb.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
			initWebData();
		} else {
			mWeb.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds both menu data sets and does not touch the WebView, so it is safe to run while
	 * offline.
	 */
	private void initView() {
		retryBtn.setOnClickListener(this);
		// 初始化分享内容
		textDatas = new String[] { "发送给朋友", "分享到朋友圈", "分享到QQ空间", "发给QQ好友",
				"分享到新浪微博", "刷新", "复制链接", "退出登录" };
		iconDatas = new ArrayList<Drawable>();
		iconDatas.add(getResources().getDrawable(R.drawable.friend));
		iconDatas.add(getResources().getDrawable(R.drawable.share_circle));
		iconDatas.add(getResources().getDrawable(R.drawable.qqzone));
		iconDatas.add(getResources().getDrawable(R.drawable.shareqq));
		iconDatas.add(getResources().getDrawable(R.drawable.sinaweibo));
		iconDatas.add(getResources().getDrawable(R.drawable.refresh));
		iconDatas.add(getResources().getDrawable(R.drawable.copylink));
		iconDatas.add(getResources().getDrawable(R.drawable.share_friend));

		// 默认分享内容
		defaultDatas = new String[] { "刷新", "退出登录" };
		defaultIconDatas = new ArrayList<Drawable>();
		defaultIconDatas.add(getResources().getDrawable(R.drawable.refresh));
		defaultIconDatas
				.add(getResources().getDrawable(R.drawable.share_friend));
	}

	/** 初始化webview里的数据 */
	private void initWebData() {
		// Called again on each successful retry, so every call creates a new ListPop and adapter,
		// starting with the two default items.
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new MyWebViewClient());
		mWeb.loadUrl(loginUrl);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);

		mMore.setOnClickListener(this);
		listPop = new ListPop(MainActivity.this, R.layout.pop_list);
		lv = listPop.getAllItemList();
		mAdapter = new ListPopAdapter(MainActivity.this, defaultDatas, defaultIconDatas);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position's meaning depends on which list the adapter holds. With two
				// children, 0 is refresh and 1 is logout. With eight, positions follow textDatas:
				// for example, 4 shares to Weibo and 7 logs out.
				switch (position) {
					case 0:
						if (lv.getChildCount() == 2) {
							mWeb.reload();
						} else {
							// 发给朋友
							System.out.println("转发给朋友");
							shareWechat();
						}
						break;
					case 1:
						if (lv.getChildCount() == 2) {
							MainActivity.this.onBackPressed();
						} else {
							// 发送到朋友圈
							System.out.println("转到朋友圈");
							shareWechatMoments();
						}
						break;
					case 2:
						// QQ空间
						System.out.println("QQ空间");
						shareQZone();
						break;
					case 3:
						// QQ
						System.out.println("QQ");
						shareQQ();
						break;
					case 4:
						// 新浪微博
						System.out.println("新浪微博");
						shareSinaWeiBo();
						break;
					case 5:
						// 刷新
						System.out.println("刷新");
						mWeb.reload();
						break;
					case 6:
						// 复制链接
						System.out.println("复制链接");
						copyLink();
						break;
					case 7:
						// 退出登录
						System.out.println("退出登录");
						onBackPressed();
						break;
					default:
						break;
				}
				// The popup is closed after every item tap.
				if (listPop.isShowing()) {
					listPop.dismiss();
				}
			}
		});
	}

	// 分享功能********************************************************************************
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_more:
				if (listPop.isShowing()) {
					listPop.dismiss();
				} else {
					// Toggles the popup, anchored below the tapped title-bar view.
					listPop.showAsDropDown(v);
				}
				break;
			case R.id.btn_back:
				if (mWeb.canGoBack()) {
					// goBack只是开始回退，要回到的页面从历史记录里取
					WebBackForwardList history = mWeb.copyBackForwardList();
					// The entry at one before the current index is the one goBack will land on;
					// for history [A, B, C] at index 2, backUrl is B.
					String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
					mWeb.goBack();
					String aid = Uri.parse(backUrl).getQueryParameter(
							"aid");
					String uid = Uri.parse(backUrl).getQueryParameter(
							"uid");
					webUrl = backUrl;
					// Share data is requested for the page being returned to, so the menu matches
					// that page.
					getRequestShareData(aid, uid);
				} else {
					Toast.makeText(this, "已经是首页了！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.error_btn_retry:
				if (NetWorkUtils.isNetworkConnected(this)) {
					initWebData();
				} else {
					// Offline: a dialog is shown and the error layout stays visible.
					RegisterDialog.createLoadingDialog(MainActivity.this,
							"请检查网络是否连接!", true).show();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Weibo gets the title as the post text, plus the image and link.
	 */
	private void shareSinaWeiBo() {
		Platform.ShareParams sp=new Platform.ShareParams();
		sp.setText(shareTitle);
		sp.setImageUrl(shareImgUrl);
		sp.setUrl(shareUrl);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this );
		weibo.share(sp);
	}

	/**
	 * QZone puts the link on the title and uses fixed text and site strings.
	 */
	private void shareQZone() {
		Platform.ShareParams sp=new Platform.ShareParams();
		sp.setTitle(shareTitle);
		sp.setTitleUrl(shareUrl); // 标题的超链接
		sp.setText("轻松微转");
		sp.setImageUrl(shareImgUrl);
		sp.setSite("发布分享的网站名称");
		sp.setSiteUrl("发布分享网站的地址");
		Platform qzone = ShareSDK.getPlatform (QZone.NAME);
		qzone.setPlatformActionListener(this );
		qzone.share(sp);
	}

	/**
	 * The share fields are only set after a successful share-data reply, and these menu entries
	 * appear only then.
	 */
	private void shareWechatMoments() {
		System.out.println(shareImgUrl+"###"+shareUrl);
		Platform.ShareParams sp=new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareTitle);
		sp.setImageUrl(shareImgUrl);
		sp.setUrl(shareUrl);
		
		Platform wechatMoments = ShareSDK.getPlatform (WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this );
		wechatMoments.share(sp);
	}

	/**
	 * Shared as a webpage card: title, image and link.
	 */
	private void shareWechat() {
		Platform.ShareParams sp=new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareTitle);
		sp.setImageUrl(shareImgUrl);
		sp.setUrl(shareUrl);
		
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this );
		wechat.share(sp);
	}

	/**
	 * QQ takes the link via setTitleUrl and sends empty body text.
	 */
	private void shareQQ() {
		Platform.ShareParams sp=new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareTitle);
		sp.setImageUrl(shareImgUrl);
		sp.setTitleUrl(shareUrl);
		sp.setText("");
		Platform qq = ShareSDK.getPlatform (QQ.NAME);
		qq.setPlatformActionListener(this );
		qq.share(sp);
	}
	/** 复制链接到剪贴板 */
	private void copyLink() {
		ClipboardManager cmb = (ClipboardManager) this
				.getSystemService(CLIPBOARD_SERVICE);
		// Copies the last intercepted or back-navigated URL, not whatever the WebView currently
		// shows.
		cmb.setText(webUrl);
		System.out.println("复制了------" + webUrl);
		Toast.makeText(this, "成功复制到手机粘贴板", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("分享取消");
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		// Only success shows a toast; cancel and error are only logged.
		System.out.println("分享完成");
		Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		System.out.println("分享失败");
		throwable.printStackTrace();
	}
	
	// 分享功能结束********************************************************************************
	/**
	 * android 物理按键回退的处理，按下显示提示对话框,是否退出登陆
	 */
	@Override
	public void onBackPressed() {
		// The back key, and both logout menu entries, always go through this dialog and never exit
		// directly.
		new AlertDialog.Builder(this).setTitle("确认退出吗？").setIcon(android.R.drawable.ic_dialog_info).
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {//点击确定，则退出登陆
					// Resets the stored "lastlogin" value to its default before returning to the
					// login screen.
					SharedPrefsUtil.putValue(MainActivity.this, "lastlogin", Constants.DEFAULT_LASTLOGIN);
					Intent intent=new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
 			// Cancel only dismisses the dialog; the page stays as it is.
 			public void onClick(DialogInterface dialog, int which) {}
		}).show();
	}
	
	
	/**
	 * webview里的请求分享数据
	 */
	private void getRequestShareData(String aid, String uid) {
		// 分享数据到达前只给默认菜单
		mAdapter.setData(defaultDatas, defaultIconDatas);
		// Resetting first means share items from the previous page are never offered for the new
		// one. If aid is null, no request is sent and the menu stays at the two defaults; a null
		// uid is still sent.
		mAdapter.notifyDataSetChanged();
		if (aid != null) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("aid", aid);
			paramsMap.put("uid", uid);
			HttpConnections connections = new HttpConnections() {

				@Override
				public void requestSuccess(String json) {
					System.out.println(json);
					try {
						JSONObject obj = new JSONObject(json);
						String error = obj.getString("error");
						// An "error" of "1" marks success here. "0" is only logged, and any other
						// value leaves the default menu. Missing keys throw into the catch and
						// leave the menu unchanged.
						if (error.equals("1")) {
							System.out.println("分享数据获取成功");
							JSONObject value = obj.getJSONObject("value");
							shareTitle = value.getString("title");
							shareImgUrl = value.getString("img");
							shareUrl = value.getString("url");

							mAdapter.setData(textDatas, iconDatas);
							mAdapter.notifyDataSetChanged();

						}
						if (error.equals("0")) {
							System.out.println("分享数据获取失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void requestFailure(HttpException exception, String msg) {
					System.out.println("请求分享数据 连接失败");
				}
			};
			try {

				// Exceptions thrown while starting the request are caught, so navigation carries
				// on without share data.
				connections.DoGetRequest(
						"http://share.example:888/app/json_fx.php", paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MyWebViewClient extends WebViewClient {
		private Dialog loadWebDialog;

		/*
		 * webview点击其他链接时执行的方法
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never follows a link by itself. When online,
			// share data is requested and the URL is loaded by hand. When offline, the navigation
			// is dropped and a dialog is shown.
			if (NetWorkUtils.isNetworkConnected(MainActivity.this)) {
				aid = Uri.parse(url).getQueryParameter("aid");
				uid = Uri.parse(url).getQueryParameter("uid");
				getRequestShareData(aid, uid);
				webUrl = url;
				view.loadUrl(url);
			} else {
				RegisterDialog.createLoadingDialog(MainActivity.this,
						"请检查网络是否连接!", true).show();
			}
			return true;
		}

		/* 网页加载结束时执行的方法 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page that finishes loading, for example after a retry, shows the WebView again and
			// hides the error layout.
			mWeb.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
		}
	}
}
