/*
 * Looks up ids by resource name and type in the host package, then loads strings and drawables by
 * those ids, all through ContextUtil's context.
 */
package com.ralletro.core.utils;

import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the host app's package.
 */
public class ResMgr {

    /**
     * getIdentifier returns 0 for an unknown name, and getLayoutId and getId hand that 0 back to
     * their callers.
     */
    private static int getIdentifier(String name, String type) {
        return ContextUtil.getContext().getResources().getIdentifier(name, type, ContextUtil.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static String getString(String name) {
        return ContextUtil.getContext().getString(getIdentifier(name, "string"));
    }

    public static Drawable getDrawable(String name) {
        return ContextUtil.getContext().getDrawable(getIdentifier(name, "drawable"));
    }
}
