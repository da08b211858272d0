/*
 * Shows a non-cancellable upgrade alert on the launch activity's host activity. OK opens the
 * download address held by the shared HostInfo in a viewer and then ends the process. A Cancel
 * button is added only when the upgrade is not forced, and it carries on by running the activity's
 * resource update on a new background thread. run() builds and shows a dialog, so it needs the UI
 * thread.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fear.stru.R;
import com.qualevel.game.LaunchActivity;

import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;

public final class ForceUpgradeDialog implements Runnable {
   public ForceUpgradeDialog(LaunchActivity activity, boolean forceUpgrade) {
      this.activity = activity;
      this.forceUpgrade = forceUpgrade;
   }

    public final LaunchActivity activity;
    public final boolean forceUpgrade;

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.upgrade_force);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // Back presses and outside taps do not dismiss the dialog, so the user must pick one of
        // the buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Lazily create the shared instance that holds the download address
                if (HostInfo.instance == null) {
                    // The second null test inside the lock stops two threads that both passed the
                    // first test from each creating an instance.
                    synchronized (HostInfo.class) {
                        if (HostInfo.instance == null) {
                            HostInfo.instance = new HostInfo();
                        }
                    }
                }
                HostInfo info = HostInfo.instance;
                Uri uri = Uri.parse(info.downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.mActivity.startActivity(intent);
                // The process ends right after the viewer starts, so the outdated app does not
                // keep running. The throw after it is reached only if exit returns.
                System.exit(0);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            }
        });
        if(!forceUpgrade){
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { // 为对话框设置取消按钮
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // updateResources runs on its own thread, so the click handler returns at once
                    // and the dialog can close.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            activity.updateResources();
                        }
                    }).start();
                }
            });
        }
        builder.show();
    }
}
