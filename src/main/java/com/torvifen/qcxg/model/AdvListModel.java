/*
 * Mutable holder of eight String fields, each exposed by a matching setter and getter with no
 * checks or conversion. A field that was never set reads back as null.
 */
package com.torvifen.qcxg.model;

public class AdvListModel {
    private String au_id;
    private String au_name;
    private String nickName;
    private String hpic;
    private String mchengjiao;
    private String mkaipiao;
    private String desc;
    /**
     * order is a String here, unlike the int order in CXTJModel. Any sorting by it must parse the
     * text and cope with null.
     */
    private String order;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Every setter simply overwrites the field; passing null clears it without error.
     */
    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public void setAu_name(String au_name) {
        this.au_name = au_name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHpic(String hpic) {
        this.hpic = hpic;
    }

    public void setMchengjiao(String mchengjiao) {
        this.mchengjiao = mchengjiao;
    }

    public void setMkaipiao(String mkaipiao) {
        this.mkaipiao = mkaipiao;
    }

    public String getOrder() {
        return order;
    }

    public String getDesc() {
        return desc;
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

    public String getHpic() {
        return hpic;
    }

    public String getMchengjiao() {
        return mchengjiao;
    }

    public String getMkaipiao() {
        return mkaipiao;
    }
}
