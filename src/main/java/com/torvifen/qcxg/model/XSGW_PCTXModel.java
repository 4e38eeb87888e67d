/*
 * Holds one reminder row of three mutable strings, phote, name and type, each with a getter and
 * setter; nothing is checked, so any string, or null, is stored as given.
 */
package com.torvifen.qcxg.model;

/**
 * One car reminder row.
 */
public class XSGW_PCTXModel {

    private String phote;
    private String name;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
