package com.lorsavia.show.app;

import android.app.Application;

import com.lorsavia.show.common.util.ResourceHelper;

public class GorgeousApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (getBaseContext() != null) {
        }
        // Application.onCreate runs before any activity, so resources are ready first.
        ResourceHelper.prepare(this);
    }
}
