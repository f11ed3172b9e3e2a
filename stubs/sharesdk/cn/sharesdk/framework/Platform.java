/*
 * Plain stand-in for ShareSDK (cn.sharesdk), the sign-in and share service, which is not rebuilt
 * here: only the members that this app calls. It plays the device's apps: the user signed in on
 * the device is handed to it by whoever runs the app (Platform.signIn).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** Profiles of the users signed in on the device, by platform name. */
    private static final HashMap<String, HashMap<String, Object>> deviceUsers = new HashMap<String, HashMap<String, Object>>();

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private ShareParams shared;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    /** Signs a user (a profile with at least "openid") in on the device, or out with null. */
    public static void signIn(String name, HashMap<String, Object> profile) {
        deviceUsers.put(name, profile);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is ignored and nothing changes in this stub, unlike ShareSDK, where
     * SSOSetting(true) makes authorization use a web page instead of the platform's client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Authorization here only copies the device user's openid into the PlatformDb, with no screen
     * and no call to the listener, unlike ShareSDK, which runs an authorization flow and reports
     * the result to the listener.
     */
    public void authorize() {
        HashMap<String, Object> profile = deviceUsers.get(name);
        if (profile != null) {
            db.putUserId(String.valueOf(profile.get("openid")));
        }
    }

    /** Reports the signed-in user's profile, or an error when nobody is signed in. */
    public void showUser(String account) {
        HashMap<String, Object> profile = deviceUsers.get(name);
        if (profile == null) {
            report(ACTION_USER_INFOR, null, new IllegalStateException(name + " has no user signed in"));
        } else {
            authorize();
            report(ACTION_USER_INFOR, profile, null);
        }
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.putUserId(null);
    }

    /**
     * Nothing is sent to any app in this stub: the params are kept for getShared and onComplete is
     * posted at once, unlike ShareSDK, which hands the share to the platform.
     */
    public void share(ShareParams params) {
        shared = params;
        report(ACTION_SHARE, params, null);
    }

    /** What was shared last through this platform. */
    public ShareParams getShared() {
        return shared;
    }

    private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(Platform.this, action, error);
                } else {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /** The fields of a share, by name. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) { put("title", title); }
        public void setTitleUrl(String titleUrl) { put("titleUrl", titleUrl); }
        public void setText(String text) { put("text", text); }
        public void setImageUrl(String imageUrl) { put("imageUrl", imageUrl); }
        public void setUrl(String url) { put("url", url); }
        public void setSite(String site) { put("site", site); }
        public void setSiteUrl(String siteUrl) { put("siteUrl", siteUrl); }
        public void setShareType(int shareType) { put("shareType", shareType); }
    }
}
