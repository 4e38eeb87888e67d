/*
 * Mutable record of ten String fields plus a showReddot flag, each with a plain getter and setter
 * and no validation or conversion.
 */
package com.torvifen.qcxg.model;

public class ESCModel {

    /**
     * id is a String, so equality checks need equals, not ==.
     */
    private String id;
    private String wface;
    private String name;
    private String phone;
    private String carown;
    private String carlove;
    /**
     * dateline and sptime are separate Strings; neither is derived from the other.
     */
    private String dateline;
    /**
     * distance is text, so comparing or sorting by it needs parsing. A lexical compare would put
     * "10" before "9".
     */
    private String distance;
    private String advname;
    private String sptime;
    /**
     * Starts false and changes only through setShowReddot; it is independent of every other field.
     */
    private boolean showReddot = false;

    public boolean isShowReddot() {
        return showReddot;
    }

    public void setShowReddot(boolean showReddot) {
        this.showReddot = showReddot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWface(String wface) {
        this.wface = wface;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCarown(String carown) {
        this.carown = carown;
    }

    public void setCarlove(String carlove) {
        this.carlove = carlove;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setAdvname(String advname) {
        this.advname = advname;
    }

    public void setSptime(String sptime) {
        this.sptime = sptime;
    }

    public String getId() {
        return id;
    }

    public String getWface() {
        return wface;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCarown() {
        return carown;
    }

    public String getCarlove() {
        return carlove;
    }

    public String getDateline() {
        return dateline;
    }

    public String getDistance() {
        return distance;
    }

    public String getAdvname() {
        return advname;
    }

    public String getSptime() {
        return sptime;
    }
}
