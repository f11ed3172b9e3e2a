/*
 * Checks where the splash sends the user. It opens the login screen on a first start, when
 * offline, or when the remembered login cannot be repeated. It opens the main screen when the last
 * WeChat login works again.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.activity.MainActivity;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

    @Test
    public void firstStartCachesConfigAndOpensLogin() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The splash caches the config and the contact info under these keys.
        assertTrue(DataCache.getDataFromLocal("configinfos").contains("\"weixin\":\"1\""));
        assertTrue(DataCache.getDataFromLocal("waiterinfos").contains("kefu_weixin"));
        // With no earlier WeChat login, the account switch stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.transition_wx).getVisibility());
    }

    @Test
    public void offlineOpensLoginWithToastAndNoConfig() {
        setOnline(false);
        LoginActivity login = launch(LoginActivity.class);
        assertEquals("网络连接失败，请检查手机是否联网", ShadowToast.getTextOfLatestToast());
        // Offline, nothing is cached, so both buttons that need the config answer with a toast.
        login.findViewById(R.id.btn_weixin_login).performClick();
        assertEquals("微信登陆配置文件读取失败，请重启应用程序后再试！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.register).performClick();
        assertEquals("配置文件读取失败，请重启应用程序后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastLoginWithoutItsCacheOpensLogin() {
        // lastlogin 0 and 1 name the WeChat and the phone login. With neither one cached, the
        // splash must fall back to the login screen.
        for (int last = 0; last <= 1; last++) {
            SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "lastlogin", last);
            launch(LoginActivity.class);
        }
    }

    @Test
    public void lastWechatLoginLogsInAgain() {
        String first = wxLogin("wx-again").getIntent().getStringExtra("url");
        String again = launch(MainActivity.class).getIntent().getStringExtra("url");
        // Only the part before jmc must match: the uid identifies the same account, while jmc may
        // change on each login.
        assertEquals(first.substring(0, first.indexOf("&jmc=")), again.substring(0, again.indexOf("&jmc=")));
    }

    @Test
    public void lastWechatLoginOpensLoginWhenServerFails() {
        wxLogin("wx-down");
        // With the server gone, logging in again fails and the splash opens the login screen
        // instead.
        backend.stop();
        launch(LoginActivity.class);
    }
}
