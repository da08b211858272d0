package ixreren.correspondingsoda.correspondingsoda;

import com.qualevel.game.LaunchActivity;

public final class WhichOccasionRunnable implements Runnable {
    public final LaunchActivity activity;

    public WhichOccasionRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LaunchActivity.whichoccasion(activity);
    }
}
