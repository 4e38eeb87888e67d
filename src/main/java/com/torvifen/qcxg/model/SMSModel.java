/*
 * Holds one picked person: uid, name, phone, head and a select flag, each readable and writable,
 * so instances can be built field by field in code as well as filled from JSON.
 */
package com.torvifen.qcxg.model;

/**
 * A picked customer or contact; lists of these pass between screens as JSON.
 */
public class SMSModel {

    private String uid;
    private String name;
    private String phone;
    private String head;
    /**
     * select is not transient, so it is written out with the other fields whenever the object is
     * serialized.
     */
    private boolean select;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
