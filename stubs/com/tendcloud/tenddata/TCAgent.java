/*
 * Stand-in for the TalkingData analytics SDK's TCAgent (not served by any registry). Analytics
 * is a remote service that is not rebuilt here: the calls are accepted and record nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {
    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
