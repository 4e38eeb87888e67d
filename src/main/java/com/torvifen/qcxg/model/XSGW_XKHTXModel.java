/*
 * Holds one reminder row of five mutable strings, phote, name, level, description and source, each
 * with a getter and setter. No setter checks its input, so null or empty values are stored as
 * given, and each field is null until set.
 */
package com.torvifen.qcxg.model;

/**
 * One new-customer reminder row.
 */
public class XSGW_XKHTXModel {

    private String phote;
    private String name;
    private String level;
    private String description;
    private String source;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
