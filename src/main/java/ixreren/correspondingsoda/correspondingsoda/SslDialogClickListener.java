/*
 * Button handler for the SSL error dialog shown by SslWebViewClient. Kind 0 and kind 1 both call
 * cancel on the SslErrorHandler, so either button stops loading the resource; which is ignored.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SslErrorHandler handler;

    public SslDialogClickListener(int kind, SslErrorHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                handler.cancel();
                break;
            case 1:
                handler.cancel();
                break;
            default:
                // throw null raises a NullPointerException for any kind other than 0 or 1.
                throw null;
        }
    }
}
