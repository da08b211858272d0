/*
 * Wraps a call to LaunchActivity.checkUpdate in a Runnable, so it can be posted and run later.
 */
package ixreren.correspondingsoda.correspondingsoda;

import com.qualevel.game.LaunchActivity;

public final class CheckUpdateRunnable implements Runnable {
    public final LaunchActivity activity;

    public CheckUpdateRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.checkUpdate();
    }
}
