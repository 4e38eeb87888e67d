/*
 * Package-level settings: a mutable debug flag and a 30-second request timeout in milliseconds.
 */
package com.torvifen.qcxg.util.okhttpfinal;

class Constants {
    static boolean DEBUG = false;//是否打开调试模式
    public static final int REQ_TIMEOUT = 30 * 1000; //30s
}
