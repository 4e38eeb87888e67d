/*
 * Plain bean with three String fields, au_id, nickName and au_Tel, each with a getter and setter;
 * all start null.
 */
package com.torvifen.qcxg.model;

public class ForgetPswModel {
    private String au_id;
    private String nickName;

    public String getAu_id() {
        return au_id;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAu_Tel() {
        return au_Tel;
    }

    public void setAu_Tel(String au_Tel) {
        this.au_Tel = au_Tel;
    }

    /**
     * Declared last but read and written by the accessors above.
     */
    private String au_Tel;
}
