/*
 * Holds one page of stock cars with a total count. Each entry carries a stock id, a linked order
 * id, the number, status, frame number, body and interior colours, and the customer and advisor
 * names.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * One page of stock cars.
 */
public class CXModel {

    private List<ListBean> list;
    private PageBean page;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public static class ListBean {

        /**
         * stock_id is text while order_id is an int, and an unset order_id reads 0, which cannot
         * be told apart from a real 0.
         */
        private String stock_id;
        private int order_id;
        private String number;
        /**
         * Status is held as text, with no mapping to codes done here.
         */
        private String stock_status;
        private String frame_number;
        private String body_color;
        private String interior_color;
        private String customer_name;
        private String advisor_name;

        public String getStock_id() {
            return stock_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getNumber() {
            return number;
        }

        public String getStock_status() {
            return stock_status;
        }

        public String getFrame_number() {
            return frame_number;
        }

        public String getBody_color() {
            return body_color;
        }

        public String getInterior_color() {
            return interior_color;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAdvisor_name() {
            return advisor_name;
        }
    }

    /**
     * Count for the whole result, not the size of list on this page.
     */
    public static class PageBean {

        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }
}
