/*
 * Plain data holder for four string values, each with a getter and setter that store and return
 * the value as given; nothing is checked, so any field stays null until its setter is called.
 */
package com.torvifen.qcxg.model;

public class XSJL_YXKCModel {
    private String car_name;
    private String id;
    private String car_id;
    private String frame_number;

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setFrame_number(String frame_number) {
        this.frame_number = frame_number;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getId() {
        return id;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getFrame_number() {
        return frame_number;
    }
}
