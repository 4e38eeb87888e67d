/*
 * Stand-in for Umeng's WeChat callback activity (not served by any registry). Sharing and
 * sign-in through WeChat are outside services that are not rebuilt here: the callback screen
 * closes at once, as it does when WeChat hands no result back.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
