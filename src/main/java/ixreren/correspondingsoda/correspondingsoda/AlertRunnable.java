/*
 * Builds and shows a non-cancelable dialog titled "Alert" with the given message and one confirm
 * button that closes it. Because it is a Runnable, the caller can post it to the thread that is
 * allowed to show dialogs.
 */
package ixreren.correspondingsoda.correspondingsoda;

import androidx.appcompat.app.AlertDialog;

import com.fear.stru.R;
import com.qualevel.game.WeiPActivity;

public final class AlertRunnable implements Runnable {
    public final WeiPActivity activity;
    public final String message;

    public AlertRunnable(WeiPActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        // The dialog context is the activity held inside WeiPActivity, not the WeiPActivity object
        // itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
        builder.setTitle("Alert");
        builder.setMessage(this.message);
        // With cancelable off, the back key and outside touches do not close the dialog, so only
        // the confirm button does.
        builder.setCancelable(false);
        DismissListener dismiss = DismissListener.INSTANCE;
        builder.setPositiveButton(R.string.confirm, dismiss);
        builder.create().show();
    }
}
