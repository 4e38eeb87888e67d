/*
 * Empty activity subclass that keeps all behaviour of WXCallbackActivity unchanged.
 */
package com.torvifen.qcxg.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
