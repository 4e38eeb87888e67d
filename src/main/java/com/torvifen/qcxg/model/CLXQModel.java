package com.torvifen.qcxg.model;

/**
 * One labelled value of a stock car's details.
 */
public class CLXQModel {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
