/*
 * Builds and shows the quit confirmation dialog on the launch activity, wiring OK to the shared
 * exiting listener and Cancel to the shared dismissing one.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.app.AlertDialog;

import com.fear.stru.R;
import com.qualevel.game.LaunchActivity;

public final class QuitDialogRunnable implements Runnable {
    public final LaunchActivity activity;

    public QuitDialogRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The builder needs the activity held in mActivity as its context, since a dialog must
        // attach to an activity window.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.quit_game);
        // Not cancelable, so back or an outside tap cannot close it; the user must choose OK or
        // Cancel.
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(R.string.ok, QuitDialogClickListener.positive);
        builder.setNegativeButton(R.string.cancel, QuitDialogClickListener.negative);
        builder.show();
    }
}
