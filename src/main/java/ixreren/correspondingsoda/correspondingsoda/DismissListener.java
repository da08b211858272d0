/*
 * Click listener that only dismisses the dialog it belongs to. Its single stateless shared
 * instance can be reused by many dialogs.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    /**
     * The button index i is ignored, so any button wired to this listener simply closes the
     * dialog.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
