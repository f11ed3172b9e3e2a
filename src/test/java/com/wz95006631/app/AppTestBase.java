/*
 * Base for the app's Robolectric tests: each test gets a fresh Backend, started before the test
 * and stopped after it. Helpers drive the app as a user would. waitFor is the core loop: it runs
 * pending main-looper work and sleeps so background requests can answer. nextStarted, next, launch
 * and wxLogin build on waitFor to follow the activities the app starts, one intent at a time and
 * in order.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import backend.Backend;
import com.wz95006631.app.activity.LoginActivity;
import com.wz95006631.app.activity.MainActivity;
import com.wz95006631.app.activity.SplashActivity;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // A null profile leaves no WeChat user signed in, so WeChat login fails unless the test
        // calls signInWechat.
        Platform.signIn(Wechat.NAME, null);
    }

    @After
    public void stopBackend() {
        // WXLoginTest assigns a restarted Backend to this field, so the instance stopped here is
        // always the latest one.
        backend.stop();
    }

    /** Runs the main looper until cond holds, while background work goes on. */
    public static void waitFor(BooleanSupplier cond) {
        // The app gets 15 seconds in all. The condition is checked after each idle, so a condition
        // that is already true returns after a single idle.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Fails the test instead of hanging when the app never reaches the condition.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause lets background threads finish and post their results back to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app starts an activity and returns its intent. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        // The lambda stores into an array because it cannot assign a local variable.
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity in order.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until an activity is started, checks which, and creates it from that intent. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent started = nextStarted();
        // Compares class names, so a wrong screen fails here and shows both names, instead of
        // failing later in a cast.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen is ready to click.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Starts the app as the launcher does and returns the screen that the splash opens. */
    public static <T extends Activity> T launch(Class<T> cls) {
        // The splash picks the screen from the stored login state and the backend's reply, and cls
        // must match what it starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(cls);
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetWorkUtils.isNetworkConnected return false.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Signs the WeChat user openid in on the device. */
    protected static void signInWechat(String openid) {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("openid", openid);
        // WXLoginTest reads this nickname back from the cache to check that the profile was
        // stored.
        profile.put("nickname", "用户" + openid);
        profile.put("sex", 1);
        Platform.signIn(Wechat.NAME, profile);
    }

    /** Starts the app and logs in by WeChat as openid. */
    protected static MainActivity wxLogin(String openid) {
        signInWechat(openid);
        // launch must land on LoginActivity here. The click then logs in with the profile signed
        // in above, and MainActivity opens once the backend answers.
        launch(LoginActivity.class).findViewById(R.id.btn_weixin_login).performClick();
        return next(MainActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts, so a toast that another replaces before the check never
        // matches.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the latest RegisterDialog / LoadingDialog shows text. */
    protected static void waitForDialog(String text) {
        // Works for both RegisterDialog and LoadingDialog because both put their text into
        // tipTextView. A dialog that was already dismissed does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView)).getText().toString()));
    }
}
