/*
 * Holds a total value together with a list of ListEntity rows. Each row carries twelve String
 * values and two int ids. Both outer fields start as null, and the getters and setters only store
 * and return references.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class XSJL_FPKHModel {

    /**
     * total is separate from the list, and nothing here keeps it equal to the list size. Use
     * getList().size() when the number of rows actually held is needed.
     */
    private String total;
    /**
     * The list is stored and returned by reference without copying, so edits made through
     * getList() change this object. It is null, not empty, until setList runs.
     */
    private List<ListEntity> list;

    public void setTotal(String total) {
        this.total = total;
    }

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
     * ListEntity is an inner (non-static) class, so each instance holds a hidden reference to an
     * XSJL_FPKHModel. It can only be created from one, as outer.new ListEntity(); a plain new
     * ListEntity() from outside the class does not compile.
     */
    public class ListEntity {

        private String uid;
        private String car;
        private String model;
        private String last_follow;
        private String tag;
        private String tel;
        private String wface;
        private String name;
        private String source;
        private String advname;
        private String regdate;
        private String level;
        /**
         * carid and modelid are ints that read 0 when never set, while the matching car and model
         * text fields read null. A missing value therefore shows up differently in each pair.
         */
        private int carid;
        private int modelid;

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
