package ixreren.correspondingsoda.correspondingsoda.hoddensomething;

import android.app.AlertDialog;

import com.fear.stru.R;

/**
 * Shows the login check's failure on the UI thread.
 */
public final class ixreren_2 implements Runnable {
    public final quickensiamangsexpression session;
    public final String message;

    public ixreren_2(quickensiamangsexpression session, String message) {
        this.session = session;
        this.message = message;
    }

    @Override
    public final void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(session.ixreren_4);
        dialog.setTitle(R.string.alert);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.confirm, new ixreren.correspondingsoda.correspondingsoda.hoddensomething.veltenix.correspondingsoda(false));
        dialog.show();
    }
}
