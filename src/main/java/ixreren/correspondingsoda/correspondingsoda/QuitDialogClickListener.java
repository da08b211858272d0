/*
 * Handles the two buttons of the quit dialog built by QuitDialogRunnable: the shared positive
 * instance ends the process, and the negative instance only dismisses the dialog.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.content.DialogInterface;

public final class QuitDialogClickListener implements DialogInterface.OnClickListener {
    public static final QuitDialogClickListener positive = new QuitDialogClickListener(0);

    public static final QuitDialogClickListener negative = new QuitDialogClickListener(1);

    public final int kind;

    public QuitDialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored; only the kind fixed at construction decides the action,
        // so each instance serves exactly one button.
        switch (this.kind) {
            case 0:
                System.exit(0);
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                // throw null raises a NullPointerException for any kind other than 0 or 1.
                throw null;
        }
    }
}
