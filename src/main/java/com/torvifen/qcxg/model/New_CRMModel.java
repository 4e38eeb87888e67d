/*
 * Holds one page of CRM customer rows, a page block with an int total_count and an expand block
 * with a single intent string. The private fields have no setters except select on a row, so
 * everything else can only be filled reflectively, as a JSON parser does, and stays null or 0
 * until then.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * One page of the CRM customer list.
 */
public class New_CRMModel {

    /**
     * Null until filled, so check it before iterating.
     */
    private List<ListEntity> list;
    private PageEntity page;
    private ExpandEntity expand;

    public List<ListEntity> getList() {
        return list;
    }

    public PageEntity getPage() {
        return page;
    }

    public ExpandEntity getExpand() {
        return expand;
    }

    /**
     * Customer row; select is the only field with a setter, so it is the only value that can be
     * changed after filling.
     */
    public static class ListEntity {

        /**
         * uid is an int here, while Search_Model, XSJL_CommonModel and SMSModel keep uid as a
         * String.
         */
        private int uid;
        private String name;
        private String tel;
        private String wface;
        private String level;
        private String tag;
        private String source;
        private String model;
        private String car;
        private String regdate;
        private String last_follow;
        private String last_follow_content;
        private String advisor_name;
        /**
         * is_read is an int, not a boolean, and reads 0 when not filled.
         */
        private int is_read;
        private boolean select;

        public int getUid() {
            return uid;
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

        public String getLevel() {
            return level;
        }

        public String getTag() {
            return tag;
        }

        public String getSource() {
            return source;
        }

        public String getModel() {
            return model;
        }

        public String getCar() {
            return car;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getLast_follow() {
            return last_follow;
        }

        public String getLast_follow_content() {
            return last_follow_content;
        }

        public String getAdvisor_name() {
            return advisor_name;
        }

        public int getIs_read() {
            return is_read;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * total_count is an int and defaults to 0 when not filled.
     */
    public static class PageEntity {

        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }

    /**
     * expand carries only intent, which is null when not filled.
     */
    public static class ExpandEntity {

        private String intent;

        public String getIntent() {
            return intent;
        }
    }
}
