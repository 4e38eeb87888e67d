/*
 * Holds a server reply: an int ret, a message, an integral_add string and a data payload typed as
 * a Gson JsonObject.
 */
package com.torvifen.qcxg.model;

import com.google.gson.JsonObject;

/**
 * Server reply whose data is a JSON object.
 */
public class Response2Model {

    private int ret;
    private String msg;
    private String integral_add;
    /**
     * Typed JsonObject, so a payload that is a JSON array or primitive cannot be held by this
     * field.
     */
    private JsonObject data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getIntegral_add() {
        return integral_add;
    }

    public JsonObject getData() {
        return data;
    }
}
