/*
 * Switches from the launch screen to MainActivity in a fresh task, passing the launch activity's
 * preloadPath as an extra, turning off the transition animation and finishing the launch activity.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.content.Intent;

import com.qualevel.game.LaunchActivity;
import com.qualevel.game.MainActivity;

public final class StartMainRunnable implements Runnable {
    public final LaunchActivity activity;

    public StartMainRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity.mActivity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so back from MainActivity
        // does not return to the launch screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("preloadPath", activity.preloadPath);
        activity.mActivity.startActivity(intent);
        // Passing 0, 0 turns off the enter and exit animations; it must come right after
        // startActivity to apply to this switch.
        activity.mActivity.overridePendingTransition(0, 0);
        activity.mActivity.finish();
    }
}
