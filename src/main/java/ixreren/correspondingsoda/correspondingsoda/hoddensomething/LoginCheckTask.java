/*
 * Verifies a login against the server and then either opens the game or shows an error. It joins
 * the caller's params and some device fields into one query string. Then it requests the
 * loginchecknative endpoint, retrying on failure, and stores the raw reply in the session's
 * thirdParams. A JSON code of 0 or an unparsable reply opens the game. Another code shows the
 * server message. An empty or missing reply shows a network-check message on the UI thread.
 */
package ixreren.correspondingsoda.correspondingsoda.hoddensomething;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fear.stru.R;
import com.qualevel.game.MainActivity;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.ReadUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public final class LoginCheckTask implements Runnable {

    public final HashMap params;
    public final SdkSession session;

    public LoginCheckTask(SdkSession session, HashMap params) {
        this.session = session;
        this.params = params;
    }

    @Override
    public final void run() {

        StringBuilder sb = new StringBuilder();
        // Values are appended as given, so callers must pass query-safe strings. Each pair ends in
        // "&" so the next part can follow directly.
        Iterator it = this.params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }


        SdkSession owner = this.session;
        Objects.requireNonNull(owner);
        HashMap hashMap = new HashMap();

        // A failure here leaves out the device fields not yet added, and the request still goes
        // out.
        try {
            String osV = String.valueOf(Build.VERSION.SDK_INT);

            Activity mActivity = owner.mActivity;
            Application application = mActivity.getApplication();
            String pkgName = application.getPackageName();

            Activity mActivity2 = owner.mActivity;
            Context context = mActivity2.getApplicationContext();
            String appV = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);

            String sourceVersion = owner.sourceVersion;

            String phoneBrand = Build.BRAND;
            String phoneModel = Build.MODEL;

            hashMap.put("osVersion", osV);//Android系统版本号
            hashMap.put("packageName", pkgName);//包名
            hashMap.put("appVersion", appV);//版本号
            hashMap.put("sourceVersion", sourceVersion);
            // Brand and model are URL-encoded because they can hold spaces; the other fields go in
            // unencoded.
            String brand = URLEncoder.encode(phoneBrand, "UTF-8");
            hashMap.put("brand", brand);//手机品牌
            String model = URLEncoder.encode(phoneModel, "UTF-8");
            hashMap.put("model", model);//手机型号
        } catch (Exception e) {
            e.printStackTrace();
        }

        // HashMap iteration order is unspecified, so the field order in the URL can vary.
        it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }

        String hostPort = this.session.hostInfo.getAltHostPort();
        // For params {a=1}, this gives
        // "<hostPort>/loginchecknative?a=1&osVersion=…&…&os=Android&sdk=<SDK_NAME>".
        String finalUrl = String.format("%s/loginchecknative?%sos=Android&sdk=%s",
                hostPort, sb.toString(), SdkSession.SDK_NAME);
        Log.v(this.session.tag, "sdk登录验证url:" + finalUrl);


        String response = null;
        int timeoutFactor = 5;
        int attempt = 0;
        // up to three attempts with growing timeouts (5s, 10s, 30s); a 404 stops retrying
        while (attempt < 3) {
            attempt++;
            // The factor is multiplied by the attempt number and the product is kept, which gives
            // 5, 10 and then 30.
            timeoutFactor *= attempt;
            try {
                response = ReadUtil.fetchString(finalUrl, timeoutFactor * 1000);
            } catch (Exception e) {
                Log.v("ReadUtil", finalUrl + ":" + e.getMessage());
                // Any other failure retries. After the third failure the loop ends with response
                // still null.
                if (!Objects.equals(e.getMessage(), "404")) {
                    e.printStackTrace();
                    continue;
                }
            }
            break;
        }
        // The reply is kept on the session even when it is null.
        this.session.thirdParams = response;


        Log.v(this.session.tag, "sdk登录验证返回：" + this.session.thirdParams);

        String result = this.session.thirdParams;
        if (result != null && result.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(this.session.thirdParams);
                // A reply that fails to parse, or lacks an int "code", is caught below and treated
                // like success.
                if (jsonObject.getInt("code") != 0) {
                    if (jsonObject.has("msg")) {
                        SdkSession.showMessage(this.session, jsonObject.getString("msg"));
                    } else if (jsonObject.has("message")) {
                        SdkSession.showMessage(this.session, jsonObject.getString("message"));
                    }
                    // A nonzero code returns here without opening the game, even when neither
                    // message key is present.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Activity mActivity = this.session.mActivity;
            // The game only opens when the activity is a MainActivity.
            if (mActivity != null && (mActivity instanceof MainActivity)) {
                ((MainActivity) mActivity).openGame();
            }
            return;
        }

        SdkSession qk = this.session;
        Activity mActivity = qk.mActivity;
        final String networkMessage = mActivity.getString(R.string.check_network);
        // The failure is posted to the UI thread because this task may run on a background thread.
        mActivity.runOnUiThread(new LoginFailedRunnable(qk, networkMessage));

    }
}
