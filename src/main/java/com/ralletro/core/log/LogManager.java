package com.ralletro.core.log;

import android.util.Log;

/**
 * Logs the library's events to the Android log.
 */
public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Log.i("LogManager", event);
    }
}
