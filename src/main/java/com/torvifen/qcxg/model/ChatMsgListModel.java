/*
 * Holds one page of chat entries: an int total and a list of nested ListEntity rows. Unlike
 * CRMModel, the list field has no initializer, so getList returns null until setList is called and
 * callers must check for that. ListEntity is a flat mutable record whose accessors store and
 * return fields unchanged.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class ChatMsgListModel {

    /**
     * total defaults to 0 and is not tied to list.size(); for example, a total of 0 can sit beside
     * a non-empty list.
     */
    private int total;
    /**
     * Null until set. setList keeps the caller's list object rather than copying it.
     */
    private List<ListEntity> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Static nested class, so rows exist apart from any ChatMsgListModel. Its fields are a subset
     * of ChatListSimpleModel's, but no code converts between the two.
     */
    public static class ListEntity {

        private int advisorid;
        private String dateline;
        private String datelineiphone;
        /**
         * lasttalktime is an int while dateline and datelineiphone are Strings; the three are
         * stored independently.
         */
        private int lasttalktime;
        private int istalk;
        private String name;
        private String tel;
        private String wface;
        /**
         * The int ids and count read 0 when never set.
         */
        private int uid;
        private int count;
        private int areaid;
        private String content;
        private String level;

        public void setIstalk(int istalk) {
            this.istalk = istalk;
        }

        public void setAdvisorid(int advisorid) {
            this.advisorid = advisorid;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setWface(String wface) {
            this.wface = wface;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDatelineiphone(String datelineiphone) {
            this.datelineiphone = datelineiphone;
        }

        public void setLasttalktime(int lasttalktime) {
            this.lasttalktime = lasttalktime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setAreaid(int areaid) {
            this.areaid = areaid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getIstalk() {
            return istalk;
        }

        public int getAdvisorid() {
            return advisorid;
        }

        public String getDateline() {
            return dateline;
        }

        public String getLevel() {
            return level;
        }

        public String getWface() {
            return wface;
        }

        public int getCount() {
            return count;
        }

        public String getDatelineiphone() {
            return datelineiphone;
        }

        public int getLasttalktime() {
            return lasttalktime;
        }

        public String getContent() {
            return content;
        }

        public int getUid() {
            return uid;
        }

        public int getAreaid() {
            return areaid;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }
    }
}
