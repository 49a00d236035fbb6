/*
 * Publishes the running Application through a static field so helpers without a Context can reach
 * it. The field stays null until onCreate has run, which DeviceCheck and WallpaperHandlers rely
 * on.
 */
package com.mivorio.dev700274.app889343;

import android.app.Application;

/**
 * The app's Application class; getInstance() gives code without a Context of its own the running
 * instance.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
