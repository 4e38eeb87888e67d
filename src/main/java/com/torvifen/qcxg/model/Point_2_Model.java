/*
 * Holds five values for one entry, all as Strings, including those that look like counts or
 * scores. Any arithmetic therefore needs the caller to parse them and to handle null, which every
 * field holds until its setter runs.
 */
package com.torvifen.qcxg.model;

public class Point_2_Model {

    private String acname;
    private String zongfen;
    private String credits;
    private String isdel;
    private String cishu;

    public void setAcname(String acname) {
        this.acname = acname;
    }

    public void setZongfen(String zongfen) {
        this.zongfen = zongfen;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public void setCishu(String cishu) {
        this.cishu = cishu;
    }

    public String getAcname() {
        return acname;
    }

    public String getZongfen() {
        return zongfen;
    }

    public String getCredits() {
        return credits;
    }

    public String getIsdel() {
        return isdel;
    }

    public String getCishu() {
        return cishu;
    }
}
