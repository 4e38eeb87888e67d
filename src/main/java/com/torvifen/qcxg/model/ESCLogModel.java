/*
 * Mutable holder of four Strings with plain accessors. addtime is kept as text and never parsed,
 * so ordering entries by time is up to the caller.
 */
package com.torvifen.qcxg.model;

public class ESCLogModel {

    private String name;
    /**
     * Stored unparsed, and null until set.
     */
    private String addtime;
    private String content;
    private String hpic;


    public void setName(String name) {
        this.name = name;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public void setHpic(String hpic) {
        this.hpic = hpic;
    }

    public String getHpic() {
        return hpic;
    }
}
