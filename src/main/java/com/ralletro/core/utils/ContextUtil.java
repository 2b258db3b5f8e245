/*
 * Static holder of the application context that the host passes to setContext, plus lookups of the
 * app label, version name and package name on it. Every getter except getContext dereferences the
 * field, so setContext must run before them.
 */
package com.ralletro.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context that the host app hands in once.
 */
public class ContextUtil {

    private static Context context;

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives an empty version name instead of an exception.
            return "";
        }
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
