package com.torrora.android.sdk.http;

import android.content.Context;

import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.utils.log.QGLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Blocking form POST to the SDK service. The base URL is the "sdkApiUrl" of the app's
 * settings.json; replies are {result, data, error: {id, message}}. Never call it on the main thread.
 */
public class ApiClient {
    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private String baseUrl;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * @return the reply, or null when the service can't be reached or its reply is not JSON
     */
    public JSONObject request(String path, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        try {
            Request req = new Request.Builder().url(getBaseUrl() + path).post(form.build()).build();
            try (Response response = client.newCall(req).execute()) {
                return new JSONObject(response.body().string());
            }
        } catch (Exception e) {
            QGLog.LogException(e);
            return null;
        }
    }

    public JSONObject post(String path, Map<String, String> params) {
        return request(path, params);
    }

    private synchronized String getBaseUrl() throws Exception {
        if (baseUrl == null) {
            baseUrl = setting(SdkCore.getInstance().getContext(), "sdkApiUrl");
        }
        return baseUrl;
    }

    /** A value of the app's settings (assets/settings.json). */
    public static String setting(Context context, String key) throws Exception {
        try (InputStream in = context.getAssets().open("settings.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).getString(key);
        }
    }
}
