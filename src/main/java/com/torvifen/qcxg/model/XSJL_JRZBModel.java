/*
 * Holds one row of three mutable strings, phote, name and context, each with a getter and setter
 * that store any value, null included, without checks.
 */
package com.torvifen.qcxg.model;

/**
 * One row of today's plan.
 */
public class XSJL_JRZBModel {

    private String phote;
    private String name;
    private String context;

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

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
