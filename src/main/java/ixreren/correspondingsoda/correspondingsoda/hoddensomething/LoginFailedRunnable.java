/*
 * Built by SdkSession.showMessage to run on the UI thread, it shows a non-cancelable alert with
 * the given message. The only way out is the confirm button, whose handler makes MainActivity's
 * login button visible again so the player can retry.
 */
package ixreren.correspondingsoda.correspondingsoda.hoddensomething;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fear.stru.R;
import com.qualevel.game.MainActivity;

/**
 * Shows the login check's failure on the UI thread; its button shows the login button again.
 */
public final class LoginFailedRunnable implements Runnable {
    public final SdkSession session;
    public final String message;

    public LoginFailedRunnable(SdkSession session, String message) {
        this.session = session;
        this.message = message;
    }

    @Override
    public final void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(session.mActivity);
        dialog.setTitle(R.string.alert);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            // The cast requires the session's activity to be a MainActivity.
            @Override
            public void onClick(DialogInterface d, int which) {
                ((MainActivity) session.mActivity).setLoginButtonVisible(true);
            }
        });
        dialog.show();
    }
}
