/*
 * Holds a total and one page of customer rows with uid, name, wface, level, tag, model and source,
 * all strings with getters only.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * One page of customers for a statistics item.
 */
public class XSJL_CommonModel {

    /**
     * total is a String, so a count must be parsed: Integer.parseInt("12") gives 12, while a null
     * or non-numeric value makes that parse throw.
     */
    private String total;
    private List<ListEntity> list;

    public String getTotal() {
        return total;
    }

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
        private String source;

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

        public String getSource() {
            return source;
        }
    }
}
