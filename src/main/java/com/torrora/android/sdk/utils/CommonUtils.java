package com.torrora.android.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers of the SDK: password hashing, request signing, channel and storage checks.
 */
public class CommonUtils {

    /** MD5 (hex) of the password; the service never sees it in plain text. */
    public static String encryptPassword(String password) {
        return md5(password);
    }

    /**
     * The channel of this build: the application meta-data "channelCode", else "default".
     */
    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channelCode") != null) {
                return String.valueOf(info.metaData.get("channelCode"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always found
        }
        return "default";
    }

    /**
     * Sign of the request: MD5 (hex) of its non-empty entries as k=v joined by & in key order.
     */
    public static String createSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            if (e.getValue() == null || String.valueOf(e.getValue()).isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.toString());
    }

    /** Scoped storage applies from Android 10 on. */
    public static boolean useAppSpecificStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
