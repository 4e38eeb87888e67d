/*
 * Holds one page of list data: a total kept as a String, and a list of nested ListEntity rows,
 * each a mutable mix of strings, ints and two display flags. The outer list starts as an empty
 * ArrayList, so a new instance can be iterated at once. setList replaces that list outright and
 * may install null. No method derives anything; each getter returns the value as it was set.
 */
package com.torvifen.qcxg.model;

import java.util.ArrayList;
import java.util.List;

public class CRMModel {

    /**
     * total is text, not a number, and is never checked against list.size(). The two can disagree,
     * for example total "40" with a 20-row list.
     */
    private String total;
    /**
     * The empty default keeps the first getList() from returning null. getList hands back this
     * same list object, so callers who add to it change this model.
     */
    private List<ListEntity> list = new ArrayList<ListEntity>();

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Stores the caller's reference without copying it. Later changes to that list show through
     * here, and null is accepted.
     */
    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }


    /**
     * Static nested class, so rows can be built without an outer CRMModel instance.
     */
    public static class ListEntity {
        private String level;
        private String wface;
        private String source;
        private String advname;
        /**
         * carid, modelid and is_read are ints that read 0 when never set, which cannot be told
         * apart from an explicit 0.
         */
        private int carid;
        private String uid;
        private String car;
        private String name;
        private String regdate;
        private String last_follow;
        private String model;
        private String tel;
        private String tag;
        private int modelid;
        /**
         * False by default and changed only through setRedot; it is not derived from is_read or
         * any other field.
         */
        private boolean redot = false;
        /**
         * firstChar is stored exactly as given; nothing here computes it from name.
         */
        private String firstChar;
        private int is_read;

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public boolean isRedot() {
            return redot;
        }

        public void setRedot(boolean redot) {
            this.redot = redot;
        }

        public String getFirstChar() {
            return firstChar;
        }

        public void setFirstChar(String firstChar) {
            this.firstChar = firstChar;
        }

        public void setModelid(int modelid) {
            this.modelid = modelid;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setWface(String wface) {
            this.wface = wface;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setAdvname(String advname) {
            this.advname = advname;
        }

        public void setCarid(int carid) {
            this.carid = carid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCar(String car) {
            this.car = car;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public void setLast_follow(String last_follow) {
            this.last_follow = last_follow;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getModelid() {
            return modelid;
        }

        public String getLevel() {
            return level;
        }

        public String getWface() {
            return wface;
        }

        public String getSource() {
            return source;
        }

        public String getAdvname() {
            return advname;
        }

        public int getCarid() {
            return carid;
        }

        public String getUid() {
            return uid;
        }

        public String getCar() {
            return car;
        }

        public String getName() {
            return name;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getLast_follow() {
            return last_follow;
        }

        public String getModel() {
            return model;
        }

        public String getTel() {
            return tel;
        }

        public String getTag() {
            return tag;
        }
    }
}
