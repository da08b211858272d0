/*
 * Hides the launch screen's loading overlay by looking up loadingRel through the activity's view
 * cache and setting it GONE; because it touches a view, it must run on the UI thread.
 */
package ixreren.correspondingsoda.correspondingsoda;

import android.view.View;
import android.widget.RelativeLayout;

import com.qualevel.game.LaunchActivity;
import com.qualevel.game.R;

public final class HideLoadingRunnable implements Runnable {
    public final LaunchActivity activity;

    public HideLoadingRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RelativeLayout loadingRel = (RelativeLayout) activity.findCachedViewById(R.id.loadingRel);
        // GONE rather than INVISIBLE, so the overlay also stops taking layout space.
        loadingRel.setVisibility(View.GONE);
    }
}
