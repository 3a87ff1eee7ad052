/*
 * Keeps the running application in a static field when it is created, so code without a context
 * can reach one.
 */
package com.mivorio.dev623845.app670450;

import android.app.Application;

/**
 * The application. Keeps its instance for code that has no context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set only in onCreate, so getInstance returns null until the application has been
        // created.
        instance = this;
    }
}
