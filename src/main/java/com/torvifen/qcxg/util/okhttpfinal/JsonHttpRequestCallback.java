/*
 * Callback whose constructor sets the inherited type field to JSONObject.class, matching its
 * generic parameter.
 */
package com.torvifen.qcxg.util.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {

    public JsonHttpRequestCallback() {
        this.type = JSONObject.class;
    }

}
