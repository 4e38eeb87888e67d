/*
 * Holds one row of six mutable strings, head, name, source, state, level and remark, each with a
 * plain getter and setter. Nothing is validated or derived, and every field is null until set.
 */
package com.torvifen.qcxg.model;

/**
 * One row of an indicator's customers.
 */
public class XSJL_ZBXQModel {

    private String head;
    private String name;
    private String source;
    /**
     * state is a String here, unlike the int state field in NoticeCacheModel.
     */
    private String state;
    private String level;
    private String remark;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
