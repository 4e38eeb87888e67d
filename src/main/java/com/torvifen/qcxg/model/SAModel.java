/*
 * Holds one page of advisor rows (au_id, nickName, hpic) and a page block with total_count, an int
 * that defaults to 0.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Advisors a customer can be given to, one page.
 */
public class SAModel {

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
         * au_id is a String, the same type as UserModel.getAu_id returns, so the two compare with
         * equals.
         */
        private String au_id;
        private String nickName;
        private String hpic;

        public String getAu_id() {
            return au_id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHpic() {
            return hpic;
        }
    }

    public static class PageBean {

        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }
}
