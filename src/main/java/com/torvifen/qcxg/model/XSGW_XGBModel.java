/*
 * Holds six independent String values, each with a getter and setter that store and return it
 * unchanged, including null. No field is derived from another, so the object is only as complete
 * as the setters that were called.
 */
package com.torvifen.qcxg.model;

public class XSGW_XGBModel {

    private String mkaipiao;
    private String hpic;
    private String lkaipiao;
    private String nickName;
    private String au_name;
    /**
     * au_id is kept as a String, so ids compare by equals() rather than by number.
     */
    private String au_id;

    public void setMkaipiao(String mkaipiao) {
        this.mkaipiao = mkaipiao;
    }

    public void setHpic(String hpic) {
        this.hpic = hpic;
    }

    public void setLkaipiao(String lkaipiao) {
        this.lkaipiao = lkaipiao;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAu_name(String au_name) {
        this.au_name = au_name;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public String getMkaipiao() {
        return mkaipiao;
    }

    public String getHpic() {
        return hpic;
    }

    public String getLkaipiao() {
        return lkaipiao;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAu_name() {
        return au_name;
    }

    public String getAu_id() {
        return au_id;
    }
}
