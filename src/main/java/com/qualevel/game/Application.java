/*
 * Registers one ActivityWatcher when the process starts, so it receives lifecycle callbacks for
 * every activity.
 */
package com.qualevel.game;

import ixreren.correspondingsoda.correspondingsoda.ActivityWatcher;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityWatcher());
    }
}
