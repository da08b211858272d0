/*
 * Stand-in (stubs/) for OkGo's POST request: posts its body through OkHttp and hands the answer to
 * the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private Object tag;
    private RequestBody body = RequestBody.create(new byte[0], null);

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> upJson(String json) {
        body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        return this;
    }

    public void execute(final Callback<T> callback) {
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response = new Response<>();
                try {
                    response.setBody(callback.convertResponse(raw));
                    // Here every status outside 2xx goes to onError, with the converted body kept;
                    // OkGo itself treats only 404 and 5xx as errors.
                    if (!raw.isSuccessful()) {
                        response.setException(new IOException("HTTP " + raw.code()));
                    }
                } catch (Throwable e) {
                    response.setException(e);
                } finally {
                    raw.close();
                }
                main.post(() -> {
                    if (response.getException() == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Response<T> response = new Response<>();
                response.setException(e);
                main.post(() -> callback.onError(response));
            }
        });
    }
}
