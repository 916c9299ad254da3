// Plain stand-in for the crash-reporting service's client, NOT the real one: it only keeps in
// memory what the app sets and sends nothing anywhere, so that the app's own code runs on a machine
// without the service.
package com.tencent.bugly.crashreport;

import android.content.Context;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReport {

    private static Context context;
    private static boolean developmentDevice;
    private static String deviceModel;
    private static String userId;
    private static final Map<String, String> userData = new LinkedHashMap<>();

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context appContext) {
        context = appContext;
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static synchronized void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }
}
