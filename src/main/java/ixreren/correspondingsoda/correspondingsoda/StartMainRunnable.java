package ixreren.correspondingsoda.correspondingsoda;

import android.content.Intent;

import com.qualevel.game.LaunchActivity;
import com.qualevel.game.MainActivity;

public final class StartMainRunnable implements Runnable {
    public final LaunchActivity activity;

    public StartMainRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(LaunchActivity.marginrevocablymyself(activity), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("preloadPath", activity.veltenix_4);
        LaunchActivity.marginrevocablymyself(activity).startActivity(intent);
        LaunchActivity.marginrevocablymyself(activity).overridePendingTransition(0, 0);
        LaunchActivity.marginrevocablymyself(activity).finish();
    }
}
