/*
 * Holds one chat bubble's sender name, photo, date, text and a boolean message type, each set
 * through its own setter.
 */
package com.torvifen.qcxg.model;

/**
 * One chat bubble.
 */
public class ChatMsgModel {

    private String name;
    private String photo;
    private String date;
    private String message;
    private boolean msgType;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A boolean, so it can tell only two kinds of message apart.
     */
    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
