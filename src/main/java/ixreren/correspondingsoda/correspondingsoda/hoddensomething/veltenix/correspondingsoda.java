package ixreren.correspondingsoda.correspondingsoda.hoddensomething.veltenix;

import android.content.DialogInterface;

/**
 * The button of the SDK's alerts: it closes the dialog, and quits the app when exit is set.
 */
public final class correspondingsoda implements DialogInterface.OnClickListener {
    public final boolean exit;

    public correspondingsoda(boolean exit) {
        this.exit = exit;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (exit) {
            System.exit(0);
        }
    }
}
