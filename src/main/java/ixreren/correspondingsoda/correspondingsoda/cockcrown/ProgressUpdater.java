/*
 * Runnable that shows update progress as "<updating text> : N%" in ObbUnzipper's loading text
 * view. It compares the progress count given at construction with ObbUnzipper.max. Because it sets
 * view text, it has to run on the thread that owns that view.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.app.Activity;
import android.widget.TextView;

import com.fear.stru.R;

public final class ProgressUpdater implements Runnable {
    public final int progress;

    public ProgressUpdater(int progress) {
        this.progress = progress;
    }

    public final void run() {
        int percent = 100;
        int max = ObbUnzipper.max;
        int progress = this.progress;
        // The percentage is computed in long, so progress × 100 cannot overflow an int. Progress
        // at or above max, including a max of 0, shows 100; progress 250 of max 1000 shows 25.
        if (max > progress) {
            percent = (int) ((((long) progress) * 100) / ((long) max));
        }
        TextView messageView = ObbUnzipper.mLoadingMessageTv;
        // If the view or the activity is missing, it throws UninitializedPropertyAccessException
        // instead of skipping the update.
        if (messageView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mLoadingMessageTv");
            throw null;
        }
        StringBuilder builder = new StringBuilder();
        Activity activity = ObbUnzipper.mActivity;
        if (activity == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            throw null;
        }
        messageView.setText(builder.append(activity.getResources().getString(R.string.updating)).append(" : ")
                .append(percent).append('%').toString());
    }
}
