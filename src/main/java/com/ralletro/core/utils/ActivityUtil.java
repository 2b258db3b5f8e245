package com.ralletro.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class ActivityUtil {

    /**
     * Opens the address in a browser; when that cannot be done, it is logged instead.
     */
    public static void safeOpenBrowser(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("ActivityUtil", "cannot open " + url, e);
        }
    }
}
