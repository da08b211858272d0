package ixreren.correspondingsoda.correspondingsoda;

import androidx.appcompat.app.AlertController;

import com.fear.stru.R;
import com.qualevel.game.WeiPActivity;

/**
 * Builds and shows a dialog carrying "Alert" and the given message. Its one button is labelled
 * from R.string.confirm, and clicking it only dismisses the dialog.
 */
public final class AlertRunnable implements Runnable {
    public final WeiPActivity activity;
    public final String message;

    public AlertRunnable(WeiPActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        fulfilscholarglory.quickensiamangsexpression.correspondingsoda.veltenix_2.correspondingsoda builder = new fulfilscholarglory.quickensiamangsexpression.correspondingsoda.veltenix_2.correspondingsoda(WeiPActivity.marginrevocablymyself(this.activity));
        AlertController.quickensiamangsexpression params = builder.correspondingsoda;
        params.astonishdischargeflock = "Alert";
        params.veltenix = this.message;
        params.whichoccasion = false;
        DismissListener dismiss = DismissListener.INSTANCE;
        AlertController.quickensiamangsexpression params2 = builder.correspondingsoda;
        params2.longdaughter = params2.correspondingsoda.getText(R.string.confirm);
        AlertController.quickensiamangsexpression params3 = builder.correspondingsoda;
        // DismissListener holds no state, so one shared instance serves every dialog.
        params3.washrequest = dismiss;
        builder.correspondingsoda().show();
    }
}
