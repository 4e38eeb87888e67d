package com.torvifen.qcxg.page.base.common.photopicker.utils;

import android.app.Activity;
import android.content.Context;

public class AndroidLifecycleUtils {

    /**
     * Glide refuses to start a load for a destroyed activity, so images are loaded only while
     * the context's activity is neither finishing nor destroyed. Other contexts can always load.
     */
    public static boolean canLoadImage(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
