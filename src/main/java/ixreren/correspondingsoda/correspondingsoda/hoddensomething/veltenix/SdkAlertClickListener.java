package ixreren.correspondingsoda.correspondingsoda.hoddensomething.veltenix;

import android.content.DialogInterface;

import ixreren.correspondingsoda.correspondingsoda.QuitDialogClickListener;

/**
 * The button of the SDK's alerts: it quits the app when exit is set, else closes the dialog.
 */
public final class SdkAlertClickListener implements DialogInterface.OnClickListener {
    public final boolean exit;

    public SdkAlertClickListener(boolean exit) {
        this.exit = exit;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        (exit ? QuitDialogClickListener.positive : QuitDialogClickListener.negative).onClick(dialog, which);
    }
}
