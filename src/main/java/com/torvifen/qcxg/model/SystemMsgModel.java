/*
 * Holds one system message: an int id, title, content, addtime and an int isread.
 */
package com.torvifen.qcxg.model;

/**
 * One system message.
 */
public class SystemMsgModel {

    private int id;
    private String title;
    private String content;
    private String addtime;
    /**
     * isread is an int rather than a boolean; unset it reads 0.
     */
    private int isread;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getIsread() {
        return isread;
    }
}
