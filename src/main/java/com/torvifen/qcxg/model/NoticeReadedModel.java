package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Who has read a manager notice, one page.
 */
public class NoticeReadedModel {

    private List<ListBean> list;
    private PageBean page;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public static class ListBean {

        private int is_read;
        private AdminBean admin;

        public int getIs_read() {
            return is_read;
        }

        public AdminBean getAdmin() {
            return admin;
        }

        public static class AdminBean {

            private String hpic;
            private String nickName;

            public String getHpic() {
                return hpic;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }

    public static class PageBean {

        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }
}
