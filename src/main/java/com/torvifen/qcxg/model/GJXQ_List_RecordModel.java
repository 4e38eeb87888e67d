/*
 * Holds one page of a customer's follow-up records, with both a total count and a total page
 * count. Each record has an id, an int type, the customer and author names, the text and time, and
 * the behaviour, tag and level names. It can also carry a nested record part with a url and a
 * length. That part also keeps play state (progress, isplay) with setters, so the same objects a
 * list shows can hold playback state.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * A customer's follow-up records, one page.
 */
public class GJXQ_List_RecordModel {

    private List<ListBean> list;
    private PageBean page;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public static class ListBean {

        private String id;
        /**
         * The type is an int whose values are not interpreted here; it reads 0 when unset.
         */
        private int type;
        private String name;
        private String au_name;
        private String content;
        private String addtime;
        private String behavior_name;
        private String tag_name;
        private String level_name;
        /**
         * Null when never filled, so check it before reading url or length.
         */
        private RecordBean record;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getAu_name() {
            return au_name;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getBehavior_name() {
            return behavior_name;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getLevel_name() {
            return level_name;
        }

        public RecordBean getRecord() {
            return record;
        }

        public static class RecordBean {

            private String url;
            private String length;
            /**
             * progress and isplay start at 0 and false and are the only fields in this file with
             * setters, so they are the ones meant to change after filling.
             */
            private int progress;
            private boolean isplay;

            public String getUrl() {
                return url;
            }

            public String getLength() {
                return length;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public boolean isplay() {
                return isplay;
            }

            public void setIsplay(boolean isplay) {
                this.isplay = isplay;
            }
        }
    }

    public static class PageBean {

        private int total_count;
        /**
         * Both counts cover the whole result, so a reader can stop paging once it has asked for
         * total_page pages.
         */
        private int total_page;

        public int getTotal_count() {
            return total_count;
        }

        public int getTotal_page() {
            return total_page;
        }
    }
}
