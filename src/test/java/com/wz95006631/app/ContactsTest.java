/*
 * Checks the customer-service contact screen that the find-password link opens, first with
 * contacts that the splash already cached and then with contacts fetched on demand.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.dialog.FindPasswrodDialog;

import org.junit.Test;

public class ContactsTest extends AppTestBase {

    @Test
    public void showsCachedContactsAndConfirmCloses() {
        launch(LoginActivity.class).findViewById(R.id.find_password).performClick();
        FindPasswrodDialog dialog = next(FindPasswrodDialog.class);
        assertEquals("联系客服找回密码", text(dialog, R.id.title));
        assertEquals("微信：kefu_weixin", text(dialog, R.id.wx));
        assertEquals("QQ：800001", text(dialog, R.id.qq1));
        assertEquals("QQ：800002", text(dialog, R.id.qq2));
        // The default backend settings give two QQ numbers, so the third row stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.qq3).getVisibility());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void fetchesContactsWhenNoneAreCached() throws Exception {
        // Set before launch so that the fetched contacts carry a third QQ number.
        backend.settings.getJSONObject("contacts").put("QQnum", "3");
        // Being offline during the splash means no contacts are cached, so the screen must fetch
        // them once the network is back.
        setOnline(false);
        LoginActivity login = launch(LoginActivity.class);
        setOnline(true);
        login.findViewById(R.id.find_password).performClick();
        FindPasswrodDialog dialog = next(FindPasswrodDialog.class);
        // The title is filled only after the fetch answers, hence the wait.
        waitFor(() -> text(dialog, R.id.title).equals("联系客服找回密码"));
        assertEquals("QQ：800003", text(dialog, R.id.qq3));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.qq3).getVisibility());
    }
}
