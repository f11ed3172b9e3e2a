/*
 * Checks the login screen's buttons: the phone login and contact screens open, and both closed
 * phone registration and closed WeChat login show their notice.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.activity.PhoneLoginActivity;
import com.wz95006631.app.dialog.FindPasswrodDialog;
import com.wz95006631.app.dialog.RegisterMessageDialog;
import com.wz95006631.app.dialog.WXMessageDialog;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void opensPhoneLoginAndContacts() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.btn_phone_login).performClick();
        next(PhoneLoginActivity.class);
        // The same login screen stays usable after another screen was started from it.
        login.findViewById(R.id.find_password).performClick();
        next(FindPasswrodDialog.class);
    }

    @Test
    public void closedRegistrationAndWechatShowTheirNotices() throws Exception {
        // Changed before launch because the splash caches the deploy settings that these buttons
        // read.
        backend.settings.getJSONObject("deploy").put("phone", "0").put("weixin", "0");
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        RegisterMessageDialog closed = next(RegisterMessageDialog.class);
        assertEquals("暂不开放注册！", text(closed, R.id.msg));
        closed.findViewById(R.id.btn_confirm).performClick();
        assertTrue(closed.isFinishing());

        login.findViewById(R.id.btn_weixin_login).performClick();
        WXMessageDialog wx = next(WXMessageDialog.class);
        assertEquals("微信登陆暂不开放，请使用手机号登陆！", text(wx, R.id.msg));
        wx.findViewById(R.id.btn_confirm).performClick();
        // Confirming the WeChat notice sends the user on to phone login and closes the notice.
        next(PhoneLoginActivity.class);
        assertTrue(wx.isFinishing());
    }
}
