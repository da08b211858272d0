package com.qualevel.game;

import core.sdk.common.AppLifecycleCallbacks;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate so the callbacks see the lifecycle of every activity.
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }
}
