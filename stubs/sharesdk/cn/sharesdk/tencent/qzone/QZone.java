/*
 * Plain stand-in for ShareSDK (cn.sharesdk), the sign-in and share service, which is not rebuilt
 * here: only the members that this app calls. It plays the device's apps: the user signed in on
 * the device is handed to it by whoever runs the app (Platform.signIn).
 */
package cn.sharesdk.tencent.qzone;

/** Only its NAME is called: ShareSDK.getPlatform(NAME) is the platform. */
public class QZone {
    /**
     * Unlike ShareSDK's QZone, this is no Platform subclass.
     */
    public static final String NAME = "QZone";
}
