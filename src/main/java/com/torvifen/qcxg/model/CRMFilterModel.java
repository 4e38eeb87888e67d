package com.torvifen.qcxg.model;

/**
 * One choice of a CRM list filter (level, car model, advisor or source).
 */
public class CRMFilterModel {

    private int id;
    private String name;
    private String au_id;
    private String nickName;
    private int customer_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAu_id() {
        return au_id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCustomer_count() {
        return customer_count;
    }
}
