/*
 * Removes MainActivity's three overlay views (background, mask and loading bar) from whatever
 * container holds them. Each view is checked for null on its own, then removed from the Egret
 * runtime's root FrameLayout if the activity has an Egret instance, or otherwise from the
 * activity's WebView. The Egret lookup is redone for each view, so each removal picks its
 * container at that moment. Since it changes the view tree, run must execute on the UI thread.
 */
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
        // A null view is skipped, so run works when only some overlays exist and never passes null
        // to removeView.
        if (activity.getBackgroundView() != null) {
            EgretNativeAndroid egretNativeAndroid = activity.getEgret();
            if (egretNativeAndroid != null) {
                FrameLayout viewRootGroup = egretNativeAndroid.getRootFrameLayout();
                viewRootGroup.removeView(activity.getBackgroundView());
            } else {
                WebView webView = activity.getWebView();
                // WebView is a ViewGroup, so overlays placed directly on it are removed the same
                // way as from the FrameLayout.
                webView.removeView(activity.getBackgroundView());
            }
        }
        if (activity.getMaskView() != null) {
            EgretNativeAndroid egretNativeAndroid = activity.getEgret();
            if (egretNativeAndroid != null) {
                FrameLayout viewRootGroup = egretNativeAndroid.getRootFrameLayout();
                viewRootGroup.removeView(activity.getMaskView());
            } else {
                WebView webView = activity.getWebView();
                webView.removeView(activity.getMaskView());
            }
        }
        if (activity.getLoadingBar() != null) {
            EgretNativeAndroid egretNativeAndroid = activity.getEgret();
            if (egretNativeAndroid != null) {
                FrameLayout viewRootGroup = egretNativeAndroid.getRootFrameLayout();
                viewRootGroup.removeView(activity.getLoadingBar());
            } else {
                WebView webView = activity.getWebView();
                webView.removeView(activity.getLoadingBar());
            }
        }
    }
}
