package com.torvifen.qcxg.model;

import com.google.gson.JsonElement;

/**
 * Server reply whose data is not a JSON object (an array, a string or a number).
 */
public class ResponseModel {

    private int ret;
    private String msg;
    private String integral_add;
    private JsonElement data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getIntegral_add() {
        return integral_add;
    }

    public JsonElement getData() {
        return data;
    }
}
