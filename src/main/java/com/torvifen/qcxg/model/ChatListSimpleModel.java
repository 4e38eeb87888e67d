/*
 * Mutable holder for one chat entry. It has the same fields as ChatMsgListModel.ListEntity, plus
 * hasnew, tips, is_reply, badge and is_read. Each accessor stores or returns its field directly,
 * with no conversion between the time fields or between the int and boolean flags.
 */
package com.torvifen.qcxg.model;

public class ChatListSimpleModel {


	/**
	 * advisorid, uid and areaid are ints here, while several other models keep ids as Strings, so
	 * mapping between them needs explicit conversion.
	 */
	private int advisorid;
    /**
     * dateline and datelineiphone are separate Strings and lasttalktime is a separate int; setting
     * one never updates the others.
     */
    private String dateline;
    private String datelineiphone;
    private int lasttalktime;
    private int istalk;
    private String name;
    private String tel;
    private String wface;
    private int uid;
    private int count;
    private int areaid;
    private String content;
    /**
     * hasnew is a boolean while is_read and is_reply are ints. They are independent, and nothing
     * here keeps them consistent.
     */
    private boolean hasnew;
    private String level;
    private String tips;
    private int is_reply;
    /**
     * badge is a String, unlike the int count, and the two are not linked.
     */
    private String badge;
    private int is_read;

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isHasnew() {
        return hasnew;
    }

    public void setHasnew(boolean hasnew) {
        this.hasnew = hasnew;
    }

    public void setAdvisorid(int advisorid) {
        this.advisorid = advisorid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setDatelineiphone(String datelineiphone) {
        this.datelineiphone = datelineiphone;
    }

    public void setLasttalktime(int lasttalktime) {
        this.lasttalktime = lasttalktime;
    }

    public void setIstalk(int istalk) {
        this.istalk = istalk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setWface(String wface) {
        this.wface = wface;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAdvisorid() {
        return advisorid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getDatelineiphone() {
        return datelineiphone;
    }

    public int getLasttalktime() {
        return lasttalktime;
    }

    public int getIstalk() {
        return istalk;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getWface() {
        return wface;
    }

    public int getUid() {
        return uid;
    }

    public int getCount() {
        return count;
    }

    public int getAreaid() {
        return areaid;
    }

    public String getContent() {
        return content;
    }
}
