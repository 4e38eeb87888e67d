package com.torvifen.qcxg.model;

/**
 * A trim of a car model.
 */
public class CarStyleModel {

    private String carid;
    private String carname;

    public String getCarid() {
        return carid;
    }

    public String getCarname() {
        return carname;
    }
}
