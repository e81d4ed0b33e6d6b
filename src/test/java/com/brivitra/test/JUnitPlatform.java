package com.brivitra.test;

import app.platform.AppInfo;
import app.platform.DefaultPlatform;

/**
 * The platform that Platform2 loads first, present only under the tests: the plain Java platform,
 * describing the app as the client that a test sets (Rover scans barcodes, Haiku doesn't).
 */
public class JUnitPlatform extends DefaultPlatform {

    private static AppInfo appInfo;

    /**
     * Null goes back to the default platform's app.
     */
    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo != null ? appInfo : super.getAppInfo();
    }
}
