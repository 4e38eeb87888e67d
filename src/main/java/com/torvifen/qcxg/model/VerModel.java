/*
 * Holds a version check reply: an int ver and mode, a message and a url, all read-only.
 */
package com.torvifen.qcxg.model;

/**
 * Version check reply.
 */
public class VerModel {

    /**
     * ver is an int, so versions compare numerically.
     */
    private int ver;
    private int mode;
    private String msg;
    private String url;

    public int getVer() {
        return ver;
    }

    public int getMode() {
        return mode;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
