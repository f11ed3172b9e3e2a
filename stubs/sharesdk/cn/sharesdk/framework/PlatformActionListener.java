/*
 * Plain stand-in for ShareSDK (cn.sharesdk), the sign-in and share service, which is not rebuilt
 * here: only the members that this app calls. It plays the device's apps: the user signed in on
 * the device is handed to it by whoever runs the app (Platform.signIn).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
