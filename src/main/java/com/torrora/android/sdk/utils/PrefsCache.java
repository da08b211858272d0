/*
 * Mirrors one named SharedPreferences set into a JSON file on external storage, so its values also
 * exist outside the app's private data. The constructor reads the file and takes the sub-object
 * stored under the prefs name. It then compares the two update_time stamps to decide which copy
 * getString reads first. Writes follow a fixed order: beginEdit, then putString, putLong or
 * remove, then commit, which stamps update_time, commits the editor and rewrites the whole file
 * from rootJson. Every file step is skipped when the storage permission or a mounted card is
 * missing.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.utils.log.QGLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences 缓存
 */
public class PrefsCache {


    public Context context;
    public String prefsName;
    public SharedPreferences prefs;
    /**
     * Set only in the constructor; while it is false, rootJson and prefsJson stay null and each
     * method returns before touching them.
     */
    public boolean storageAllowed = false;
    public SharedPreferences.Editor editor;
    /**
     * Holds every prefs set in the file, keyed by prefs name; prefsJson is the object stored
     * inside it under prefsName, so edits to prefsJson reach the file when commit writes rootJson.
     */
    public JSONObject rootJson;
    public File infoFile;
    public JSONObject prefsJson;
    /**
     * Becomes false only when the file's update_time is strictly greater than the preference one;
     * e.g. file 2000 against prefs 1500 makes getString prefer the file copy, while equal stamps
     * keep the preferences.
     */
    public boolean useLocalPrefs = true;

    /**
     * 构造方法 选择需要缓存的 SharedPreferences
     *
     * @param context   Context
     * @param prefsName 要操作的 SharedPreferences 的名称
     */
    public PrefsCache(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // 0 when this set has never been committed, so any stored file stamp above 0 wins.
        long prefLastTime = prefs.getLong("update_time", 0);
        boolean isAllowed = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        Log.d("QGSP", "isAllowed" + isAllowed);
        //检查SD卡读写权限和SD卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isAllowed) {
            // Must be set before loadInfoFile runs, because that method returns null while
            // storageAllowed is false.
            storageAllowed = true;
            rootJson = loadInfoFile();
            if (rootJson.has(prefsName)) {
                try {
                    prefsJson = rootJson.getJSONObject(prefsName);
                    if (prefsJson.has("update_time")) {
                        long fileLastTime = prefsJson.getLong("update_time");
                        if (fileLastTime > prefLastTime) {
                            useLocalPrefs = false;
                        }
                    }
                } catch (JSONException e) {
                    prefsJson = new JSONObject();
                    try {
                        rootJson.put(prefsName, prefsJson);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                prefsJson = new JSONObject();
                try {
                    rootJson.put(prefsName, prefsJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始修改缓存
     */
    public void beginEdit() {
        // putString, putLong, remove and commit all use this editor, so this call must come before
        // any of them.
        editor = prefs.edit();
    }

    /**
     * 读取 infoFile ,主要是为了把相关文件加载到内存中
     *
     * @return 返回 SDK 保存在 SD 卡中的 JSON 信息
     */

    public JSONObject loadInfoFile() {
        if (!storageAllowed) {
            return null;
        }
        String final_path;
        // With the flag set, the directory name does not depend on the package, so every caller
        // with the flag set resolves the same path.
        if (SdkCore.useSharedPath) {
            final_path = "quickgame/linfo/" + "com.torrora.sharepath";
        } else {
            final_path = "quickgame/linfo/" + context.getPackageName();
        }

        Log.d("QGSp", "final_path=" + final_path);
        File path = new File(Environment.getExternalStorageDirectory(), final_path);
        if (!path.exists()) {
            Log.d("QGSp", "dir not exists,start mkdirs.");
            path.mkdirs();
        }
        // The app-specific Documents directory, when chosen, replaces the path built above,
        // although that directory has still been created.
        if (CommonUtils.useAppSpecificStorage()) {
            infoFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "info.qg");
        } else {
            infoFile = new File(path, "info.qg");
        }

        if (infoFile.exists()) {
            // An empty file is treated as holding no entries rather than being parsed.
            if (infoFile.length() == 0) {
                return new JSONObject();
            }
            JSONObject object = null;
            try {
                FileInputStream fis = new FileInputStream(infoFile);
                byte[] buf = new byte[1024];
                int readLength = 0;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                while ((readLength = fis.read(buf)) != -1) {
                    buffer.write(buf, 0, readLength);
                }
                fis.close();
                object = new JSONObject(buffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
                object = new JSONObject();
            }
            return object;
        } else {
            return new JSONObject();
        }
    }

    /**
     * 提交经过修改的缓存
     */

    public void commit() {
        Log.d("QGSP", "commit");

        // Writes one stamp to both the editor and prefsJson, so after this commit neither copy is
        // newer than the other.
        putLong("update_time", System.currentTimeMillis());
        editor.commit();
        if (!storageAllowed) {
            return;
        }
        if (prefsJson.length() == 0) {
            return;
        }
        String final_path;
        if (SdkCore.useSharedPath) {
            final_path = "quickgame/linfo/" + "com.torrora.sharepath";
        } else {
            final_path = "quickgame/linfo/" + context.getPackageName();
        }
        Log.d("QGSp", "final_path=" + final_path);
        File path = new File(Environment.getExternalStorageDirectory(), final_path);
        if (!path.exists()) {
            path.mkdirs();
        }
        if (CommonUtils.useAppSpecificStorage()) {
            infoFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "info.qg");
        } else {
            infoFile = new File(path, "info.qg");
        }
        // The whole rootJson, other prefs sets included, replaces the file's contents; getBytes
        // uses the platform default charset.
        try (FileOutputStream fos = new FileOutputStream(infoFile)) {
            fos.write(rootJson.toString().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向缓存中写入一个字符串
     *
     * @param key   key
     * @param value value
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        if (!storageAllowed) {
            return;
        }
        remove(key);
        try {
            // Keeps the file copy holding the same key and value as the pending editor change.
            prefsJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向缓存中写入一个整型数据
     *
     * @param key   key
     * @param value value
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value);
        if (!storageAllowed) {
            return;
        }
        remove(key);
        try {
            prefsJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 key 值删除
     *
     * @param key key
     */
    public void remove(String key) {
        Log.e("QGSP", "remove");
        editor.remove(key);
        if (!storageAllowed) {
            return;
        }
        if (prefsJson.has(key)) {
            prefsJson.remove(key);
        }
    }

    /**
     * 获取字符串
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return 如果找到 key 值对应的 value 值，则返回。否则返回设定的默认值
     */
    public String getString(String key, String defaultValue) {
        Log.d("QGSp", "getString -- key:" + key + ",value:" + defaultValue);
        // When the preferences are current, the file copy is not consulted at all.
        if (useLocalPrefs) {
            return prefs.getString(key, defaultValue);
        }
        if (!storageAllowed) {
            return defaultValue;
        }
        // Keys missing from the file copy fall back to the preferences value.
        if (prefsJson.has(key)) {
            try {
                return prefsJson.getString(key);
            } catch (JSONException e) {
                QGLog.LogException(e);
                return defaultValue;
            }
        }
        return prefs.getString(key, defaultValue);
    }

}
