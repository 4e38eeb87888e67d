/*
 * Callback whose constructor sets the inherited type field to JSONArray.class, matching its
 * generic parameter.
 */
package com.torvifen.qcxg.util.okhttpfinal;

import com.alibaba.fastjson.JSONArray;

public class JsonArrayHttpRequestCallback extends BaseHttpRequestCallback<JSONArray> {

    public JsonArrayHttpRequestCallback() {
        this.type = JSONArray.class;
    }

}
