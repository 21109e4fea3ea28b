package com.obmevia.farkle;

import android.app.Application;

/**
 * The app's Application (named in the manifest). It creates and keeps the AppOpenManager, which
 * shows an app-open ad whenever the app comes to the foreground.
 */
public class MyApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
