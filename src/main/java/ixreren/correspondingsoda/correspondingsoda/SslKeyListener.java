/*
 * Makes the back key act on the SSL error dialog: releasing back cancels the pending SSL request
 * and dismisses the dialog.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

public final class SslKeyListener implements DialogInterface.OnKeyListener {
    public final SslErrorHandler handler;

    public SslKeyListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one press cancels once and not on both down and up; returning
        // false leaves other keys to default handling.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        handler.cancel();
        dialog.dismiss();
        return true;
    }
}
