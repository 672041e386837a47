/*
 * Keeps the application context in a static field when the app starts, so classes with no context
 * of their own can reach it; getContext returns null until onCreate has run.
 */
package com.dralarex.educationcph;

import android.app.Application;
import android.content.Context;

/**
 * The application: hands out its context to the parts that have none of their own.
 */
public class MainApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
