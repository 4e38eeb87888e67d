package com.torvifen.qcxg.model;

/**
 * One choice of the loan calculator's term or down payment.
 */
public class LoanCalculatorModel {

    private String name;
    private float value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
