/*
 * Checks registration: the SMS code flow with a wrong code and an already used phone, the input
 * checks that run before anything is sent, and registering without a code when the deploy settings
 * turn codes off. After a successful registration the phone login screen must open with the number
 * filled in and accept the new password.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.activity.MainActivity;
import com.wz95006631.app.activity.PhoneLoginActivity;
import com.wz95006631.app.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {
    /**
     * A valid mobile number that the fresh backend has not registered when a test starts.
     */
    static final String PHONE = "13912345678";

    static RegisterActivity openRegister() {
        launch(LoginActivity.class).findViewById(R.id.register).performClick();
        return next(RegisterActivity.class);
    }

    /** Registration succeeded: PhoneLoginActivity opens with the phone, and the account logs in. */
    static void logsInAfterRegistration(String password) {
        waitForToast("注册成功");
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        assertEquals(PHONE, text(phone, R.id.et_phone_num));
        type(phone, R.id.et_password, password);
        phone.findViewById(R.id.btn_phone_login).performClick();
        next(MainActivity.class);
    }

    @Test
    public void registersWithTheSmsCodeAndRefusesATakenPhone() {
        RegisterActivity reg = openRegister();
        // The code row shows by default because the deploy settings enable codes.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.yzm_root).getVisibility());
        Button getCode = reg.findViewById(R.id.btn_phone_msg);
        type(reg, R.id.et_phone_num, PHONE);
        getCode.performClick();
        // The button shows a countdown once the code has been sent.
        waitFor(() -> getCode.getText().toString().endsWith("秒后可重新发送"));
        type(reg, R.id.et_password, "pw123");
        type(reg, R.id.et_verification, "wrong");
        reg.findViewById(R.id.btn_phone_register).performClick();
        // A wrong code is refused with a notice dialog.
        waitForDialog("验证码输入不正确，请您仔细确认！");

        // backend.codes holds the code sent to each phone.
        type(reg, R.id.et_verification, backend.codes.get(PHONE));
        reg.findViewById(R.id.btn_phone_register).performClick();
        logsInAfterRegistration("pw123");

        // The phone is registered now, so asking for a code again and registering again each show
        // a taken-phone notice, with different texts.
        getCode.performClick();
        waitForDialog("手机号已经被占用,找回密码用手机发送短信“找回密码”到13000000000就会收到重设密码");
        reg.findViewById(R.id.btn_phone_register).performClick();
        waitForDialog("手机号已经被占用，如果不是您注册的请联系我们的客服！");
    }

    @Test
    public void refusesBadInputBeforeSending() {
        RegisterActivity reg = openRegister();
        // Seven digits fail the phone check.
        type(reg, R.id.et_phone_num, "1391234");
        reg.findViewById(R.id.btn_phone_msg).performClick();
        // Each later message checks the next field only after the earlier fields pass: phone, then
        // password, then code.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.btn_phone_register).performClick();
        assertEquals("请输出正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_phone_num, PHONE);
        reg.findViewById(R.id.btn_phone_register).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_password, "pw123");
        reg.findViewById(R.id.btn_phone_register).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // None of the refusals sent a code request.
        assertTrue(backend.codes.isEmpty());
    }

    @Test
    public void registersWithoutCodeWhenCodesAreOff() throws Exception {
        // Set before launch so that the cached deploy settings hide the code row.
        backend.settings.getJSONObject("deploy").put("yzm", "0");
        RegisterActivity reg = openRegister();
        assertEquals(View.GONE, reg.findViewById(R.id.yzm_root).getVisibility());
        type(reg, R.id.et_phone_num, PHONE);
        type(reg, R.id.et_password, "pw456");
        reg.findViewById(R.id.btn_phone_register).performClick();
        logsInAfterRegistration("pw456");
    }
}
