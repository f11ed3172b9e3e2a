/*
 * Checks WeChat login end to end: what it caches, how it fails without a signed-in user or without
 * a server, switching accounts, and SJLogin. SJLogin authorizes when it is constructed and reports
 * the URL through ToOpenWeb. The device's WeChat user comes from signInWechat in AppTestBase.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import backend.Backend;
import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.activity.MainActivity;
import com.wz95006631.app.engine.SJLogin;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.DataConversion;
import com.wz95006631.app.utils.SharedPrefsUtil;
import com.wz95006631.app.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WXLoginTest extends AppTestBase {

    @Test
    public void wechatLoginCachesProfileAndAccountAndOpensMain() throws Exception {
        MainActivity main = wxLogin("wx-login");
        // The URL carries a numeric uid and a jmc made of word characters.
        assertTrue(main.getIntent().getStringExtra("url").matches("http://app.example/app/login_wxrz.php\\?uid=\\d+&jmc=\\w+"));
        assertEquals("用户wx-login", DataConversion.json2HashMap(DataCache.getDataFromLocal("weixinlogin")).get("nickname"));
        // lastlogin 0 marks a WeChat login.
        assertEquals(0, SharedPrefsUtil.getValue(main, "lastlogin", -1));
        // The account that the server made for the WeChat user comes with a valid mobile number,
        // cached as phonenumber.
        assertTrue(StringUtils.isMobileNO(DataCache.getDataFromLocal("phonenumber")));
        // The password goes only to the SharedPreferences file and never to DataCache.
        assertFalse(DataCache.isCache("password"));
        assertFalse(SharedPrefsUtil.getValue(main, "password", "").isEmpty());
        // The loading dialog shown during the login is dismissed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noWechatUserOnTheDeviceGivesToast() {
        launch(LoginActivity.class).findViewById(R.id.btn_weixin_login).performClick();
        // No user is signed in on the device, which is how startBackend leaves it.
        waitForToast("微信授权失败，请重试或使用手机登陆");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(DataCache.isCache("weixinlogin"));
    }

    @Test
    public void wechatLoginCanBeTriedAgainAfterTheServerFailed() throws Exception {
        wxLogin("wx-retry").onBackPressed();
        MainTest.confirmLogout();
        LoginActivity login = next(LoginActivity.class);
        View button = login.findViewById(R.id.btn_weixin_login);
        // With the server stopped the login fails. The screen then replaces its WeChat button with
        // a new view, and that is the sign that login can be tried again.
        backend.stop();
        button.performClick();
        waitFor(() -> login.findViewById(R.id.btn_weixin_login) != button);
        // The new Backend is assigned to the field so that stopBackend stops it.
        backend = Backend.start();
        login.findViewById(R.id.btn_weixin_login).performClick();
        next(MainActivity.class);
    }

    @Test
    public void accountSwitchLogsInTheCurrentWechatUser() throws Exception {
        MainActivity first = wxLogin("wx-first");
        first.onBackPressed();
        MainTest.confirmLogout();
        LoginActivity login = next(LoginActivity.class);
        // After a WeChat login, the login screen offers the account switch.
        assertEquals(View.VISIBLE, login.findViewById(R.id.transition_wx).getVisibility());

        // A different user is now signed in on the device, and the switch must log that user in,
        // not the cached one.
        signInWechat("wx-second");
        login.findViewById(R.id.transition_wx).performClick();
        MainActivity second = next(MainActivity.class);
        assertEquals("wx-second", DataConversion.json2HashMap(DataCache.getDataFromLocal("weixinlogin")).get("openid"));
        assertFalse(uid(second).equals(uid(first)));
        assertEquals(0, SharedPrefsUtil.getValue(second, "lastlogin", -1));
    }

    private static String uid(MainActivity main) {
        // Reads the uid query parameter of the URL that the main screen was started with.
        return Uri.parse(main.getIntent().getStringExtra("url")).getQueryParameter("uid");
    }

    @Test
    public void sjLoginAuthorizesOnlyWithoutPhoneLogin() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        signInWechat("wx-sj");
        String[] opened = new String[1];
        // Constructing SJLogin starts the authorization, and the override records the URL instead
        // of opening it.
        new SJLogin(login) {
            @Override
            public void ToOpenWeb(String url) {
                opened[0] = url;
            }
        };
        waitFor(() -> opened[0] != null);
        assertTrue(opened[0].startsWith("http://app.example/app/login_wxrz.php?uid="));
        assertEquals("wx-sj", DataConversion.json2HashMap(DataCache.getDataFromLocal("weixinlogin")).get("openid"));

        opened[0] = null;
        // With a phone login cached and no WeChat profile, SJLogin must not authorize.
        DataCache.removeCache("weixinlogin");
        DataCache.write2Local("phonelogin", "{}");
        new SJLogin(login) {
            @Override
            public void ToOpenWeb(String url) {
                opened[0] = url;
            }
        };
        // An always-true condition runs the main looper once, so a result already posted would be
        // delivered before the checks.
        waitFor(() -> true);
        assertNull(opened[0]);
        assertFalse(DataCache.isCache("weixinlogin"));
    }
}
