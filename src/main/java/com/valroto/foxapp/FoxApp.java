/*
 * Runs once per process before any screen. It stores itself for static access, then sets up
 * ToastUtils and a Timber debug tree so that later logging prints.
 */
package com.valroto.foxapp;

import android.app.Application;

import com.valroto.foxapp.utils.ToastUtils;

import timber.log.Timber;

/**
 * The application. It keeps the singleton that utilities use as their Context and prepares the
 * toasts and the log tree. The map SDK is initialised by LauncherActivity after privacy consent.
 */
public class FoxApp extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static FoxApp instance;

    public static FoxApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtils.getInstance(this);
        Timber.plant(new Timber.DebugTree());
    }
}
