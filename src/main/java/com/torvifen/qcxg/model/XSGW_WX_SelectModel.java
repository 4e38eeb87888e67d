/*
 * Holds one item's fifteen text values, every one a String, each with its own getter and setter.
 * Nothing in the class checks, trims or converts a value. Fields such as tnum, snum, total, price
 * or deadline reach callers as the exact text stored, or null when never set. Each setter and
 * getter touches only its own field, so they may be called in any order.
 */
package com.torvifen.qcxg.model;

public class XSGW_WX_SelectModel {

    /**
     * id is a String, so comparisons between items must use equals(), not ==.
     */
    private String id;
    private String title;
    private String description;
    private String atype;
    private String youxiao;
    private String tnum;
    private String snum;
    private String deadline;
    private String picurl;
    /**
     * total and stotal, like every field here, are null when unset. Any arithmetic on them needs a
     * null check and a conversion done by the caller.
     */
    private String total;
    private String stotal;
    private String signend;
    private String dateline;
    private String edu;
    /**
     * price is also text. The class keeps no numeric form of it, so formatting or rounding is left
     * to whoever reads it.
     */
    private String price;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public void setYouxiao(String youxiao) {
        this.youxiao = youxiao;
    }

    public void setTnum(String tnum) {
        this.tnum = tnum;
    }

    public void setSnum(String snum) {
        this.snum = snum;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAtype() {
        return atype;
    }

    public String getYouxiao() {
        return youxiao;
    }

    public String getTnum() {
        return tnum;
    }

    public String getSnum() {
        return snum;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setStotal(String stotal) {
        this.stotal = stotal;
    }

    public void setSignend(String signend) {
        this.signend = signend;
    }

    public String getTotal() {
        return total;
    }

    public String getStotal() {
        return stotal;
    }

    public String getSignend() {
        return signend;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDateline() {
        return dateline;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getEdu() {
        return edu;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
