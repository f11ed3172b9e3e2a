/*
 * Plain stand-in for ShareSDK (cn.sharesdk), the sign-in and share service, which is not rebuilt
 * here: only the members that this app calls. It plays the device's apps: the user signed in on
 * the device is handed to it by whoever runs the app (Platform.signIn).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** The authorization of each platform, shared by all its instances as on a device. */
public class PlatformDb {
    /**
     * Held in memory only, so authorizations are lost when the process ends, unlike ShareSDK,
     * which stores them on the device.
     */
    private static final HashMap<String, String> userIds = new HashMap<String, String>();
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return userIds.get(platformName);
    }

    void putUserId(String userId) {
        userIds.put(platformName, userId);
    }
}
