/*
 * Holds a date string and the customer rows for it; each row has uid, name, behavior, tag and
 * level, all strings with getters only.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Customers followed up on one day.
 */
public class XSGW_YGJModle {

    /**
     * date is kept as a String, so any date handling needs parsing by the caller.
     */
    private String date;
    private List<ListBean> list;

    public String getDate() {
        return date;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String uid;
        private String name;
        private String behavior;
        private String tag;
        private String level;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getBehavior() {
            return behavior;
        }

        public String getTag() {
            return tag;
        }

        public String getLevel() {
            return level;
        }
    }
}
