/*
 * Keeps the Application in a static field set in onCreate, so getInstance returns null until the
 * application's onCreate has run.
 */
package com.mivorio.dev230101.app308279;

import android.app.Application;

/**
 * The application object, reachable from code that has no context of its own.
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
