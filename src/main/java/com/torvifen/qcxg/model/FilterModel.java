/*
 * Holds five String fields and an int ageCode as a plain bean with a getter and setter for each.
 * No logic links age to ageCode, so setting one leaves the other unchanged.
 */
package com.torvifen.qcxg.model;

public class FilterModel {
    private String model_name;
    private String car_name;
    private String body_color;
    private String interior_color;
    private String age;

    public int getAgeCode() {
        return ageCode;
    }

    public void setAgeCode(int ageCode) {
        this.ageCode = ageCode;
    }

    /**
     * Declared after its accessors, but field order makes no difference; it is 0 until set, while
     * the String fields start null.
     */
    private int ageCode;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getBody_color() {
        return body_color;
    }

    public void setBody_color(String body_color) {
        this.body_color = body_color;
    }

    public String getInterior_color() {
        return interior_color;
    }

    public void setInterior_color(String interior_color) {
        this.interior_color = interior_color;
    }
}
