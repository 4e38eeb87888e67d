/*
 * Mutable record of seven String fields with trivial setters and getters. With only the default
 * constructor, an instance starts with every field null.
 */
package com.torvifen.qcxg.model;

public class CK_Model {


    private String number;
    private String body_color;
    private String interior_color;
    /**
     * id is a String, so comparing two records needs equals rather than ==.
     */
    private String id;
    private String frame_number;
    private String tday;
    /**
     * status is free text; this class enforces no set of allowed values.
     */
    private String status;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setBody_color(String body_color) {
        this.body_color = body_color;
    }

    public void setInterior_color(String interior_color) {
        this.interior_color = interior_color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFrame_number(String frame_number) {
        this.frame_number = frame_number;
    }

    public void setTday(String tday) {
        this.tday = tday;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public String getBody_color() {
        return body_color;
    }

    public String getInterior_color() {
        return interior_color;
    }

    public String getId() {
        return id;
    }

    public String getFrame_number() {
        return frame_number;
    }

    public String getTday() {
        return tday;
    }

    public String getStatus() {
        return status;
    }
}
