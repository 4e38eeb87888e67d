/*
 * Stand-in for the Getui push SDK's PushManager (the real SDK is not served by any registry).
 * Only the members the app calls. Push delivery is a remote service that is not rebuilt here:
 * initialize only keeps the context, and messages reach the app's PushReceiver as broadcasts.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }
}
