/*
 * Plain stand-in for ShareSDK (cn.sharesdk), the sign-in and share service, which is not rebuilt
 * here: only the members that this app calls. It plays the device's apps: the user signed in on
 * the device is handed to it by whoever runs the app (Platform.signIn).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Empty in this stub, unlike ShareSDK, which sets the SDK up here.
     */
    public static void initSDK(Context context) {
    }

    /** The one platform of that name. */
    public static Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
