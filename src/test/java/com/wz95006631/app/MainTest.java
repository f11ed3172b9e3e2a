/*
 * Drives the main web screen after a WeChat login: following links, the back button, the more-menu
 * and the offline error view. The menu's length shows what the app knows about the page. An
 * ordinary page has two entries, refresh and log out. An article whose share data was fetched has
 * eight: five share platforms, then refresh, copy link and log out. follow, menu, choose and
 * confirmLogout perform taps by hand.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.activity.MainActivity;
import com.wz95006631.app.utils.SharedPrefsUtil;
import com.wz95006631.app.view.ListPop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestBase {
    static final String ARTICLE = "http://share.example/app/article.php?aid=101&uid=1000";
    static final String LIST = "http://app.example/app/list.php";

    /** Follows a link in the WebView as a tap on it does; the page enters the history. */
    static void follow(MainActivity main, String url) {
        WebView web = main.findViewById(R.id.web_view);
        // Calls the app's own WebViewClient, then records the page in the history so that the back
        // button sees it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(web).pushEntryToHistory(url);
    }

    /** Opens the more-menu and returns its list. */
    static ListView menu(MainActivity main) {
        main.findViewById(R.id.titlebar_more).performClick();
        // Idling lets the click handler show the popup before the test looks it up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the popup's own ListView, so a test that keeps it sees later adapter changes
        // without reopening the menu.
        return ((ListPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getAllItemList();
    }

    static void choose(ListView lv, int position) {
        // The position also serves as the row id.
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    static void confirmLogout() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The idle lets the logout triggered by the button finish on the main looper.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void linksFetchShareDataAndBackFetchesThePageBefore() throws Exception {
        MainActivity main = wxLogin("wx-main");
        WebView web = main.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://app.example/app/login_wxrz.php?uid="));
        // The login page is put in the history, so back on it has nowhere to go and shows the
        // first-page toast.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.btn_back).performClick();
        assertEquals("已经是首页了！", ShadowToast.getTextOfLatestToast());

        // The list is kept and reused below, and its adapter follows the current page.
        ListView lv = menu(main);
        follow(main, LIST);
        assertEquals(2, lv.getAdapter().getCount());
        follow(main, ARTICLE);
        // The article's share data comes back from the backend asynchronously, hence the wait for
        // eight entries.
        waitFor(() -> lv.getAdapter().getCount() == 8);
        follow(main, "http://share.example/app/article.php?aid=999&uid=1000");
        // The app loads this link itself through the WebView.
        assertEquals("http://share.example/app/article.php?aid=999&uid=1000", shadowOf(web).getLastLoadedUrl());
        // Sleeping and then idling gives the request for this article time to answer. The menu
        // must stay at two entries because no share data comes for it.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, lv.getAdapter().getCount());

        // On a device goBack only starts going back: the WebView still shows the page being left.
        shadowOf(web).setCanGoBack(true);
        // Back must fetch share data for the page being returned to, not the one still shown, and
        // the copied link below confirms which page that was.
        main.findViewById(R.id.btn_back).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 8);
        choose(menu(main), 6);
        assertEquals(ARTICLE, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void menuSharesFetchedArticleCopiesRefreshesAndLogsOut() {
        MainActivity main = wxLogin("wx-menu");
        WebView web = main.findViewById(R.id.web_view);
        ListView lv = menu(main);
        follow(main, LIST);
        follow(main, ARTICLE);
        waitFor(() -> lv.getAdapter().getCount() == 8);

        // The order matches the first five menu positions.
        String[] platforms = { Wechat.NAME, WechatMoments.NAME, QZone.NAME, QQ.NAME, SinaWeibo.NAME };
        for (int i = 0; i < platforms.length; i++) {
            // Counting toasts tells a new success toast apart from the previous one, which has the
            // same text.
            int shown = ShadowToast.shownToastCount();
            choose(menu(main), i);
            waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
            assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
            // The shadow platform keeps the last share parameters it was given.
            Platform.ShareParams shared = ShareSDK.getPlatform(platforms[i]).getShared();
            assertTrue(platforms[i] + shared, shared.containsValue("今日推荐文章")
                    && shared.containsValue(ARTICLE));
            assertEquals("http://share.example/img/101.png", shared.get("imageUrl"));
        }

        choose(menu(main), 5);
        // Position 5 reloads the page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        choose(menu(main), 6);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ARTICLE, clipboard.getText().toString());
        choose(menu(main), 7);
        confirmLogout();
        // Logging out stores -1 as lastlogin, and the default 7 shows that a value was actually
        // written.
        assertEquals(-1, SharedPrefsUtil.getValue(main, "lastlogin", 7));
        next(LoginActivity.class);
    }

    @Test
    public void shortMenuRefreshesAndLogsOut() {
        MainActivity main = wxLogin("wx-short");
        WebView web = main.findViewById(R.id.web_view);
        // On the short menu, refresh and log out sit at positions 0 and 1.
        choose(menu(main), 0);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        choose(menu(main), 1);
        confirmLogout();
        next(LoginActivity.class);
    }

    @Test
    public void offlineShowsErrorViewAndRetryLoadsOnceOnline() {
        signInWechat("wx-offline");
        launch(LoginActivity.class).findViewById(R.id.btn_weixin_login).performClick();
        // The intent is taken before going offline, so MainActivity itself starts without a
        // network.
        Intent started = nextStarted();
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        WebView web = main.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        main.findViewById(R.id.error_btn_retry).performClick();
        // Retrying while offline shows the notice dialog and loads nothing.
        waitForDialog("请检查网络是否连接!");
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        setOnline(true);
        // Fires the client's callbacks for a successful page load.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        main.findViewById(R.id.error_btn_retry).performClick();
        // Retry loads the url extra that the screen was started with.
        assertEquals(started.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After idling, the error view is hidden again and the WebView is shown.
        assertEquals(View.GONE, main.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
