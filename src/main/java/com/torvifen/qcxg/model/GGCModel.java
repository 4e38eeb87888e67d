/*
 * Holds one page of the public customer pool: a link and a notice text for the page, then entries
 * with the customer's id, name, avatar, car model, advisor name and can_rob.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * The public customer pool, one page.
 */
public class GGCModel {

    private String link;
    private String notice;
    private List<ListEntity> list;

    public String getLink() {
        return link;
    }

    public String getNotice() {
        return notice;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        private String uid;
        private String name;
        private String wface;
        private String model;
        private String advname;
        /**
         * An int, not a boolean; it reads 0 when never set.
         */
        private int can_rob;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getWface() {
            return wface;
        }

        public String getModel() {
            return model;
        }

        public String getAdvname() {
            return advname;
        }

        public int getCan_rob() {
            return can_rob;
        }
    }
}
