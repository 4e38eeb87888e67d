/*
 * Holds four int counters, a list of ListEntity rows and a list of String uids, all set and read
 * through plain accessors. The counters, the row list and the uids list are set independently, so
 * total need not equal list.size() and uids need not match the rows' uid values. Each getter
 * returns the stored value or list itself, and both lists stay null until set.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class GWRB_2_Model {
    private int total;
    /**
     * The today_ counts are ints defaulting to 0, stored as given with no bounds check.
     */
    private int today_visited;
    private int today_tovisit;
    private int today_detained;
    private List<ListEntity> list;
    /**
     * A separate String list, not derived from list.
     */
    private List<String> uids;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setToday_visited(int today_visited) {
        this.today_visited = today_visited;
    }

    public void setToday_tovisit(int today_tovisit) {
        this.today_tovisit = today_tovisit;
    }

    public void setToday_detained(int today_detained) {
        this.today_detained = today_detained;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public int getTotal() {
        return total;
    }

    public int getToday_visited() {
        return today_visited;
    }

    public int getToday_tovisit() {
        return today_tovisit;
    }

    public int getToday_detained() {
        return today_detained;
    }

    /**
     * Returns the stored row list, so edits made by a caller change this model.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public List<String> getUids() {
        return uids;
    }

    /**
     * One row holds fourteen String fields and an int order. It is static nested, so it can be
     * created without a GWRB_2_Model.
     */
    public static class ListEntity {
        private String last_follow;
        /**
         * level is stored as raw text, as in the other models' level fields.
         */
        private String level;
        private String name;
        private String advname;
        private String source;
        private String uid;
        private String model;
        /**
         * order is the only int field and is 0 until set; nothing in this class sorts rows by it.
         */
        private int order;
        private String wface;
        private String tel;
        private String regdate;
        private String tag;
        /**
         * advid and advname are separate fields; setting one never updates the other.
         */
        private String advid;
        private String status;
        /**
         * isdel is a String, not a boolean, so any test of it is a string comparison; it starts
         * null.
         */
        private String isdel;

        public String getIsdel() {
            return isdel;
        }

        public void setIsdel(String isdel) {
            this.isdel = isdel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setLast_follow(String last_follow) {
            this.last_follow = last_follow;
        }

        public void setWface(String wface) {
            this.wface = wface;
        }

        public void setAdvid(String advid) {
            this.advid = advid;
        }

        public void setAdvname(String advname) {
            this.advname = advname;
        }

        public String getName() {

            return name;
        }

        public String getUid() {
            return uid;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getModel() {
            return model;
        }

        public String getTel() {
            return tel;
        }

        public String getLevel() {
            return level;
        }

        public String getTag() {
            return tag;
        }

        public String getStatus() {
            return status;
        }

        public int getOrder() {
            return order;
        }

        public String getSource() {
            return source;
        }

        public String getLast_follow() {
            return last_follow;
        }

        public String getWface() {
            return wface;
        }

        public String getAdvid() {
            return advid;
        }

        public String getAdvname() {
            return advname;
        }
    }
}
