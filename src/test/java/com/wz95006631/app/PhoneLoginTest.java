/*
 * Checks phone login: the input checks in the order empty, format, then the server's answer, and a
 * login prefilled from what an earlier WeChat login cached. The prefilled run also checks that the
 * cached phone login lets the splash log in again, and that the stored password never reaches
 * standard output.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.activity.MainActivity;
import com.wz95006631.app.activity.PhoneLoginActivity;
import com.wz95006631.app.utils.DataCache;
import com.wz95006631.app.utils.SharedPrefsUtil;
import com.wz95006631.app.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhoneLoginTest extends AppTestBase {

    @Test
    public void refusesEmptyBadAndWrongInput() {
        launch(LoginActivity.class).findViewById(R.id.btn_phone_login).performClick();
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        phone.findViewById(R.id.btn_phone_login).performClick();
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
        // Starts with 12, so only the format check refuses it.
        type(phone, R.id.et_phone_num, "12800000000");
        type(phone, R.id.et_password, "secret");
        phone.findViewById(R.id.btn_phone_login).performClick();
        assertEquals("手机号格式不正确 请重新输入", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_phone_num, "13800000000");
        phone.findViewById(R.id.btn_phone_login).performClick();
        // The backend rejects this valid number asynchronously, so the test waits for the toast.
        waitForToast("账号或密码不正确");
    }

    @Test
    public void prefilledLoginCachesItAndTheSplashLogsInAgain() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Everything printed during the login is captured, and the finally block restores
        // System.out even when an assertion fails.
        System.setOut(new PrintStream(log, true));
        try {
            prefilledLogin();
        } finally {
            System.setOut(out);
        }
        String password = SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "password", "");
        assertFalse(log.toString().contains(password));
    }

    private void prefilledLogin() throws Exception {
        // Back on the main screen asks to log out, and confirmLogout accepts.
        wxLogin("wx-phone").onBackPressed();
        MainTest.confirmLogout();
        next(LoginActivity.class).findViewById(R.id.btn_phone_login).performClick();
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        // The phone number and password fields are prefilled from what the WeChat login stored.
        assertEquals(DataCache.getDataFromLocal("phonenumber"), text(phone, R.id.et_phone_num));
        assertEquals(SharedPrefsUtil.getValue(phone, "password", null), text(phone, R.id.et_password));

        phone.findViewById(R.id.btn_phone_login).performClick();
        String url = next(MainActivity.class).getIntent().getStringExtra("url");
        // lastlogin 1 marks a phone login, while WeChat logins store 0.
        assertEquals(1, SharedPrefsUtil.getValue(phone, "lastlogin", -1));
        assertEquals(url, StringUtils.combinationUrl(DataCache.getDataFromLocal("phonelogin")));
        // A new start through the splash reuses the cached phone login and opens the same URL.
        assertEquals(url, launch(MainActivity.class).getIntent().getStringExtra("url"));
    }
}
