/*
 * Holds one page of manager comments with a total count. Each comment has the commenter's name and
 * avatar, its text and time, and the follow-up record it was written on (sellLog). That record
 * carries its own customer id, advisor name, customer name, text and time.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Manager comments on follow-up records, one page.
 */
public class CommentHistroyModel {

    private List<ListBean> list;
    private PageBean page;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public static class ListBean {

        private String from_name;
        private String from_wxface;
        private String content;
        private String addtime;
        /**
         * Null when never filled, so reading its fields needs a null check first.
         */
        private SellLogBean sellLog;

        public String getFrom_name() {
            return from_name;
        }

        public String getFrom_wxface() {
            return from_wxface;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public SellLogBean getSellLog() {
            return sellLog;
        }

        public static class SellLogBean {

            private String uid;
            private String au_name;
            private String name;
            private String content;
            private String addtime;

            /**
             * Text, like the uid of BYYJModel, so it can be passed on as is to code using that
             * shape.
             */
            public String getUid() {
                return uid;
            }

            public String getAu_name() {
                return au_name;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }

    public static class PageBean {

        /**
         * Count for the whole result, which can exceed the size of this page's list.
         */
        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }
}
