/*
 * Mutable holder of five String fields, each with a plain getter and setter. Nothing is validated,
 * so every field stays null until its setter runs.
 */
package com.torvifen.qcxg.model;

public class AddressModel {
    /**
     * au_id is kept as a String here, but CommonModel stores a field of the same name as an int,
     * so matching the two needs conversion.
     */
    private String au_id;
    private String au_name;
    private String nickName;
    private String tel;
    private String hpic;

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public void setAu_name(String au_name) {
        this.au_name = au_name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setHpic(String hpic) {
        this.hpic = hpic;
    }

    public String getAu_id() {
        return au_id;
    }

    public String getAu_name() {
        return au_name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTel() {
        return tel;
    }

    public String getHpic() {
        return hpic;
    }
}
