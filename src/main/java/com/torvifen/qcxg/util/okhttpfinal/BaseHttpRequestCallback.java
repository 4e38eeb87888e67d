package com.torvifen.qcxg.util.okhttpfinal;

import java.lang.reflect.Type;

/**
 * 请求回调，全部在主线程调用：onStart，然后onSuccess或onFailure，最后onFinish
 */
public class BaseHttpRequestCallback<T> {

    public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1001;//返回数据解析失败
    public static final int ERROR_RESPONSE_UNKNOWN = 1002;//网络请求失败
    public static final int ERROR_RESPONSE_TIMEOUT = 1003;//请求超时

    /**
     * 返回数据的类型：String、JSONObject或JSONArray，由子类设置
     */
    protected Type type;

    public void onStart() {
    }

    protected void onSuccess(T t) {
    }

    /**
     * errorCode is the HTTP status for a non-2xx reply, otherwise one of the ERROR_ codes above.
     */
    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
