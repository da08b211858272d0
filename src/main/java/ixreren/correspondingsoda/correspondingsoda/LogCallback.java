/*
 * OkGo string callback for a log upload request that reports the outcome only as verbose log lines
 * under the MainActivity's tag. It changes no UI and keeps no state beyond the activity reference.
 */
package ixreren.correspondingsoda.correspondingsoda;

import com.qualevel.game.MainActivity;

public final class LogCallback extends com.lzy.okgo.callback.StringCallback {
    public final MainActivity activity;

    public LogCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * On success, this logs "日志记录成功" using the activity's tag. The response
     * content is not read.
     */
    public void onSuccess(com.lzy.okgo.model.Response<String> responseInfo) {
        android.util.Log.v(this.activity.getTag(), "日志记录成功");
    }

    /**
     * On failure it prints the attached exception's stack trace when there is one, then logs the
     * failure text; nothing retries the request.
     */
    public void onError(com.lzy.okgo.model.Response<String> responseInfo) {
        Throwable error = responseInfo.getException();
        if (error != null) {
            error.printStackTrace();
        }
        android.util.Log.v(this.activity.getTag(), "日志记录失败");
    }
}
