/*
 * Sets the inherited type field to String.class, matching its generic parameter, for string
 * results.
 */
package com.torvifen.qcxg.util.okhttpfinal;

/**
 * 数据回调的一个类，在BaseHttpRequestCallback基础下再次封装一下
 */

public class StringHttpRequestCallback extends BaseHttpRequestCallback<String> {

    public StringHttpRequestCallback() {
        this.type = String.class;
    }

}
