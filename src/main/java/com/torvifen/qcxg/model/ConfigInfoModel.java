/*
 * Wraps one dealer setting as an int value that can be read and changed in place; it reads 0 until
 * set.
 */
package com.torvifen.qcxg.model;

/**
 * A dealer setting's value.
 */
public class ConfigInfoModel {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
