package ixreren.correspondingsoda.correspondingsoda;

import com.qualevel.game.MainActivity;

public final class LogCallback extends ixreren.astonishdischargeflock.correspondingsoda.ixreren.quickensiamangsexpression {
    public final MainActivity activity;

    public LogCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * On success, this logs "日志记录成功" using the activity's ixreren_4 as the tag. The response
     * content is not read.
     */
    public void ixreren(ixreren.astonishdischargeflock.correspondingsoda.extremelyelevatorrefreshment.astonishdischargeflock<String> responseInfo) {
        String tag = this.activity.ixreren_4;
        ixreren.quickensiamangsexpression.correspondingsoda.correspondingsoda.correspondingsoda.longdaughter(tag, "TAG", "日志记录成功", "msg", tag, "日志记录成功");
    }

    /**
     * The error's stack trace is printed only when one is present. The failure message is logged
     * either way, under the same tag as the success message.
     */
    public void quickensiamangsexpression(ixreren.astonishdischargeflock.correspondingsoda.extremelyelevatorrefreshment.astonishdischargeflock<String> responseInfo) {
        Throwable error = responseInfo.quickensiamangsexpression;
        if (error != null) {
            error.printStackTrace();
        }
        String tag = this.activity.ixreren_4;
        ixreren.quickensiamangsexpression.correspondingsoda.correspondingsoda.correspondingsoda.longdaughter(tag, "TAG", "日志记录失败", "msg", tag, "日志记录失败");
    }
}
