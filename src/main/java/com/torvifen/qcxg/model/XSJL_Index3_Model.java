/*
 * Holds four String values, each with a getter and setter that store and return the value
 * unchanged. The field phote keeps that spelling in its accessors, so getPhote and setPhote are
 * the names callers must use.
 */
package com.torvifen.qcxg.model;

public class XSJL_Index3_Model {

    private String name;
    private String cj;
    private String kp;
    private String phote;

    public String getPhote() {
        return phote;
    }

    public void setPhote(String phote) {
        this.phote = phote;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCj() {
        return cj;
    }

    public void setCj(String cj) {
        this.cj = cj;
    }

    public String getKp() {
        return kp;
    }

    public void setKp(String kp) {
        this.kp = kp;
    }
}
