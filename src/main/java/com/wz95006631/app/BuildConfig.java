package com.wz95006631.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
