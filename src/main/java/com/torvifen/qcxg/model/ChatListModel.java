/*
 * Holds a page of WeChat conversations. Each entry has the customer's id, name, avatar, level and
 * read flag. It also has the last message, with summary, time and send type, and an interaction
 * part with a can_talk flag, a tip text and a time.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * WeChat chat list, one page.
 */
public class ChatListModel {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * An int here, while BYYJModel and KHZLNEWModel keep uid as text.
         */
        private int uid;
        private String name;
        private String wface;
        private String level;
        private int is_read;
        private LastMessageBean last_message;
        private WeixinInterflowBean weixin_interflow;

        public int getUid() {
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

        public int getIs_read() {
            return is_read;
        }

        public LastMessageBean getLast_message() {
            return last_message;
        }

        public WeixinInterflowBean getWeixin_interflow() {
            return weixin_interflow;
        }

        public static class LastMessageBean {

            private String summarize;
            /**
             * The last message's dateline is text, while WeixinInterflowBean's dateline is an int,
             * so comparing the two needs a conversion.
             */
            private String dateline;
            private int send_type;

            public String getSummarize() {
                return summarize;
            }

            public String getDateline() {
                return dateline;
            }

            public int getSend_type() {
                return send_type;
            }
        }

        public static class WeixinInterflowBean {

            /**
             * Unset ints read 0, so an entry whose interaction part was filled without can_talk
             * looks the same as can_talk 0.
             */
            private int can_talk;
            private String tips;
            private int dateline;

            public int getCan_talk() {
                return can_talk;
            }

            public String getTips() {
                return tips;
            }

            public int getDateline() {
                return dateline;
            }
        }
    }
}
