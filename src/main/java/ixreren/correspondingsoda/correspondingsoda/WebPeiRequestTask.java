/*
 * Posts form-encoded content to a URL with OkHttp and shows the result in the activity's web view.
 * The call is enqueued, so the reply arrives on an OkHttp worker thread, and each view change is
 * posted back to the UI thread through the activity's wrapped activity. A response first hides the
 * loading overlay. A JSON reply with code 0 loads its url field, and any other code or a body that
 * is not JSON shows an alert through AlertRunnable. A network failure hides the overlay and shows
 * an alert too.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.qualevel.game.R;
import com.qualevel.game.WeiPActivity;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebPeiRequestTask implements Runnable {

    public final WeiPActivity activity;
    public final String url;
    public final String content;

    @Override
    public final void run() {
        // MediaType.get throws IllegalArgumentException for a malformed type string.
        MediaType type = MediaType.get("application/x-www-form-urlencoded");

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // Encode the form content; a media type without a charset gets utf-8 appended
        Charset charset = kotlin.text.Charsets.UTF_8;
        // This type string has no charset parameter, so the null branch runs. The body is sent as
        // UTF-8, typed "application/x-www-form-urlencoded; charset=utf-8".
        Charset typeCharset = type.charset(null);
        if (typeCharset == null) {
            type = MediaType.get(type + "; charset=utf-8");
        } else {
            charset = typeCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // Offset 0 and the full byte length make the body the whole encoded content.
        RequestBody body = RequestBody.create(bytes, type, 0, length);
        builder.method("POST", body);
        builder.addHeader("Content-Type","application/x-www-form-urlencoded");
        Request request =builder.build();
        // Each task builds a new client, so each request gets its own dispatcher and connection
        // pool.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call,Response response) throws IOException {
                activity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        RelativeLayout loadingRel = (RelativeLayout) activity.findCachedViewById(R.id.loadingRel);
                        loadingRel.setVisibility(View.GONE);
                    }
                });
                try {
                    // string() reads the whole body and closes it, so the body can be read only
                    // once.
                    JSONObject json = new JSONObject(response.body().string());
                    Log.v(activity.tag, "Get web pei result："+json);
                    // optInt returns 0 when "code" is missing or not a number, so a reply without
                    // the field is treated as success.
                    final int code = json.optInt("code");
                    if(code == 0){
                        activity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                String url = json.optString("url");
                                if(!url.startsWith("http")){
                                    url = "http://" + url;
                                }
                                WebView mWebView = (WebView) activity.findCachedViewById(R.id.mWebView);
                                mWebView.loadUrl(url);
                            }
                        });

                    }else{
                        activity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                String message = "Web pei url open fail: " + code;
                                // This already runs on the UI thread, so runOnUiThread runs the
                                // alert at once instead of posting it.
                                activity.activity.runOnUiThread(new AlertRunnable(activity, message));
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The HTTP status goes into the message. For example, a non-JSON 500 error
                    // page gives "Web pei url open fail: 500".
                    activity.activity.runOnUiThread(new AlertRunnable(activity, "Web pei url open fail: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                        // Failures and cancellations arrive here without a response, so only a
                        // fixed message can be shown.
                        activity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                RelativeLayout loadingRel = (RelativeLayout) activity.findCachedViewById(R.id.loadingRel);
                loadingRel.setVisibility(View.GONE);
                                activity.activity.runOnUiThread(new AlertRunnable(activity, "Web pei  open fail: net error"));
                            }
                     });
            }
        });
    }

    public WebPeiRequestTask(WeiPActivity activity, String url, String content) {
        this.activity = activity;
        this.url = url;
        this.content = content;
    }
}
