/*
 * Holds one page of customer rows, all read-only strings; unlike New_CRMModel it has no page or
 * expand block, so no total count is available from this object.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Customers invoiced this month, one page.
 */
public class XSJL_BYKPModel {

    /**
     * Null until filled, so check it before iterating.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        private String uid;
        private String name;
        private String wface;
        private String level;
        private String tag;
        private String model;
        /**
         * The field is advname here but advisor_name in New_CRMModel.ListEntity, so the two row
         * types are not interchangeable.
         */
        private String advname;
        private String last_follow;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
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

        public String getModel() {
            return model;
        }

        public String getAdvname() {
            return advname;
        }

        public String getLast_follow() {
            return last_follow;
        }
    }
}
