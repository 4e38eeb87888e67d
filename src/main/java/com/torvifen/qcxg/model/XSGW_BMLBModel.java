/*
 * Holds one page of sign-up rows with an int total; each row has name, phone, carinfo, dateline
 * and two status strings, all read-only.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Sign-ups of an event, one page.
 */
public class XSGW_BMLBModel {

    /**
     * total is an int here, while XSJL_CommonModel keeps its total as a String.
     */
    private int total;
    private List<ListEntity> list;

    public int getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        private String name;
        private String phone;
        private String carinfo;
        private String dateline;
        /**
         * paystatus and signstatus are Strings, so checks on them compare text, not numbers.
         */
        private String paystatus;
        private String signstatus;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getCarinfo() {
            return carinfo;
        }

        public String getDateline() {
            return dateline;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public String getSignstatus() {
            return signstatus;
        }
    }
}
