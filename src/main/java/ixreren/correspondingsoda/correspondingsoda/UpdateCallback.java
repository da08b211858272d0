/*
 * Adapts ResultHolder.Callback to LaunchActivity. Both the done signal and any per-step result
 * start a fresh thread that calls checkUpdate, so the check never runs on the reporting thread.
 */
package ixreren.correspondingsoda.correspondingsoda;

import com.qualevel.game.LaunchActivity;

public final class UpdateCallback implements ixreren.correspondingsoda.correspondingsoda.cockcrown.ResultHolder.Callback {
    public final LaunchActivity activity;

    public UpdateCallback(LaunchActivity activity) {
        this.activity = activity;
    }

    /**
     * Both callbacks start a new thread for LaunchActivity.checkUpdate, so the calling thread
     * never waits on it.
     */
    public void onDone() {
        new Thread(new Runnable() {
            public final void run() {
                UpdateCallback.this.activity.checkUpdate();
            }
        }).start();
    }

    /**
     * The step and success flag are ignored, so failures lead to the same check as successes. Each
     * call starts its own thread, so several results can run checks at the same time.
     */
    public void onResult(int step, boolean succeeded) {
        new Thread(new Runnable() {
            public final void run() {
                UpdateCallback.this.activity.checkUpdate();
            }
        }).start();
    }
}
