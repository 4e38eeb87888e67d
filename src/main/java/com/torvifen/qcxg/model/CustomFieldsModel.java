package com.torvifen.qcxg.model;

/**
 * A custom customer field set up by the dealer.
 */
public class CustomFieldsModel {

    private int id;
    private String name;
    private int required;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRequired() {
        return required;
    }
}
