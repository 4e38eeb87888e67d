/*
 * Flat record of seven fields, all Strings except tag_id. tag_id is an int that reads 0 when never
 * set, so a missing tag cannot be told from tag 0, and every String reads null until its setter
 * runs.
 */
package com.torvifen.qcxg.model;

public class WPDC_Model {

    private String car_id;
    private String frame_number;
    private String uid;
    private String user_name;
    /**
     * This is the only numeric field; level is a String, so ordering by level needs parsing or a
     * string compare.
     */
    private int tag_id;
    private String level;
    private String wface;

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setFrame_number(String frame_number) {
        this.frame_number = frame_number;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setWface(String wface) {
        this.wface = wface;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getFrame_number() {
        return frame_number;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getTag_id() {
        return tag_id;
    }

    public String getLevel() {
        return level;
    }

    public String getWface() {
        return wface;
    }
}
