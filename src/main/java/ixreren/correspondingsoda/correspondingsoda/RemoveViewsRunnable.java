package ixreren.correspondingsoda.correspondingsoda;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.qualevel.game.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public final class RemoveViewsRunnable implements Runnable {
    public final MainActivity activity;

    public RemoveViewsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    // Detaches the overlay views from the Egret root layout, or from the web view when Egret is absent
    @Override
    public final void run() {
        if (activity.millappointlikewise != null) {
            EgretNativeAndroid egretNativeAndroid = activity.marginrevocablymyself_2;
            if (egretNativeAndroid != null) {
                FrameLayout viewRootGroup = egretNativeAndroid.getRootFrameLayout();
                viewRootGroup.removeView(activity.millappointlikewise);
            } else {
                WebView webView = activity.whichoccasion;
                webView.removeView(activity.millappointlikewise);
            }
        }
        if (activity.cockcrown_2 != null) {
            EgretNativeAndroid egretNativeAndroid = activity.marginrevocablymyself_2;
            if (egretNativeAndroid != null) {
                FrameLayout viewRootGroup = egretNativeAndroid.getRootFrameLayout();
                viewRootGroup.removeView(activity.cockcrown_2);
            } else {
                WebView webView = activity.whichoccasion;
                webView.removeView(activity.cockcrown_2);
            }
        }
        if (activity.hoddensomething != null) {
            EgretNativeAndroid egretNativeAndroid = activity.marginrevocablymyself_2;
            if (egretNativeAndroid != null) {
                FrameLayout viewRootGroup = egretNativeAndroid.getRootFrameLayout();
                viewRootGroup.removeView(activity.hoddensomething);
            } else {
                WebView webView = activity.whichoccasion;
                webView.removeView(activity.hoddensomething);
            }
        }
    }
}
