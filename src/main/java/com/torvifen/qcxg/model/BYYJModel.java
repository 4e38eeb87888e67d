/*
 * Holds one page of customers, with a page count and an extra expand part. The same shape serves
 * both the advisor work lists and the statistics lists, so a field one of them does not fill keeps
 * the Java default: null for text and lists, 0 for ints.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * One page of customers, shared by the advisor work lists and the statistics lists.
 */
public class BYYJModel {

    private List<ListBean> list;
    private PageBean page;
    /**
     * Extra data beside the list; here it holds only new_register.
     */
    private ExpandBean expand;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public ExpandBean getExpand() {
        return expand;
    }

    public static class ListBean {

        /**
         * uid is text here, while ChatListModel keeps its uid as an int, so ids from the two need
         * converting before they are compared.
         */
        private String uid;
        private String name;
        private String wface;
        private String car;
        private String level;
        private String tag;
        private String source;
        private String regdate;
        private String last_follow_content;
        private String behavior;
        private String call_number;
        /**
         * revisit_time is kept as text and revisit_overtime as an int; an unset revisit_overtime
         * reads 0.
         */
        private String revisit_time;
        private int revisit_overtime;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getWface() {
            return wface;
        }

        public String getCar() {
            return car;
        }

        public String getLevel() {
            return level;
        }

        public String getTag() {
            return tag;
        }

        public String getSource() {
            return source;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getLast_follow_content() {
            return last_follow_content;
        }

        public String getBehavior() {
            return behavior;
        }

        public String getCall_number() {
            return call_number;
        }

        public String getRevisit_time() {
            return revisit_time;
        }

        public int getRevisit_overtime() {
            return revisit_overtime;
        }
    }

    public static class PageBean {

        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }

    public static class ExpandBean {

        /**
         * Kept as text; this class does no parsing of it.
         */
        private String new_register;

        public String getNew_register() {
            return new_register;
        }
    }
}
