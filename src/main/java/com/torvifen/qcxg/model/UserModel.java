/*
 * Holds the signed-in user's profile. Most fields have getters only; hpic, feed and isOpenPublie
 * have setters, so only those three can be changed after the object is filled.
 */
package com.torvifen.qcxg.model;

/**
 * The signed-in user, kept as JSON in the "userinfo" setting.
 */
public class UserModel {

    private String au_id;
    private String au_name;
    private String a_areaid;
    private String role_id;
    private String pid;
    private String nickName;
    private String hpic;
    private String qrcode;
    /**
     * jifen is a String, so arithmetic on it needs parsing first.
     */
    private String jifen;
    private int feed;
    private int userType;
    /**
     * Field-based mapping such as Gson's uses the field name isOpenPublie as the JSON key;
     * renaming the field changes that key.
     */
    private boolean isOpenPublie;

    public String getAu_id() {
        return au_id;
    }

    public String getAu_name() {
        return au_name;
    }

    public String getA_areaid() {
        return a_areaid;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getPid() {
        return pid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHpic() {
        return hpic;
    }

    public void setHpic(String hpic) {
        this.hpic = hpic;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getJifen() {
        return jifen;
    }

    public int getFeed() {
        return feed;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isOpenPublie() {
        return isOpenPublie;
    }

    public void setIsOpenPublie(boolean isOpenPublie) {
        this.isOpenPublie = isOpenPublie;
    }
}
