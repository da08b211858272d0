package com.torrora.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import support.internal.token.core.QGToker;

/**
 * The device and game fields every request of the SDK carries.
 */
public class DeviceInfo {
    private static final String SDK_VERSION = "1.0.0";
    private static DeviceInfo instance;

    private final Context context;
    private String deviceId;
    private String productCode;
    private String channelCode = "default";

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return productCode;
    }

    /** "default" until a channel is set: RequestParamBuilder then asks CommonUtils. */
    public String getChannelCode() {
        return channelCode;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getGameVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The Android id, or an id made once and kept in the SDK's prefs. */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null) {
            PrefsCache prefsCache = new PrefsCache(context, "qg_device");
            deviceId = prefsCache.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefsCache.beginEdit();
                prefsCache.putString("deviceId", deviceId);
                prefsCache.commit();
            }
        }
        return deviceId;
    }

    public String getSerialNum() {
        return Build.SERIAL;
    }

    /** A short id from the build fields. */
    public String getDevIdShort() {
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
    }

    public String getPlatform() {
        return "android";
    }

    /** Seconds since the epoch. */
    public String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The token of the logged-in account, or null. */
    public String getAuthToken() {
        return QGToker.getToken();
    }
}
