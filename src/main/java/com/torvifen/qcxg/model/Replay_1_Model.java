/*
 * Holds a notice and one page of its comments, each in its own nested class. The notice keeps
 * comnum, zannum and iszan as ints, and only comnum and iszan have setters, so those two can be
 * changed in place after filling while zannum keeps its filled value. Comment rows carry content,
 * addtime and an author block with nickName.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * A manager notice with one page of its comments.
 */
public class Replay_1_Model {

    private NoticeBean notice;
    private CommentsBean comments;

    public NoticeBean getNotice() {
        return notice;
    }

    public CommentsBean getComments() {
        return comments;
    }

    public static class NoticeBean {

        private String nid;
        private String content;
        private String time;
        private int comnum;
        private int zannum;
        private int iszan;
        private AdminBean admin;

        public String getNid() {
            return nid;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getComnum() {
            return comnum;
        }

        /**
         * comnum is a stored number, not derived from comments.list, which holds only one page;
         * setting it changes nothing else.
         */
        public void setComnum(int comnum) {
            this.comnum = comnum;
        }

        public int getZannum() {
            return zannum;
        }

        public int getIszan() {
            return iszan;
        }

        /**
         * setIszan rewrites the flag in place; zannum has no setter and does not change with it.
         */
        public void setIszan(int iszan) {
            this.iszan = iszan;
        }

        public AdminBean getAdmin() {
            return admin;
        }

        /**
         * NoticeBean.AdminBean and CommentsBean.ListBean.AdminBean are distinct types despite the
         * same shape, so one cannot be assigned to the other.
         */
        public static class AdminBean {

            private String nickName;

            public String getNickName() {
                return nickName;
            }
        }
    }

    public static class CommentsBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Comment row with read-only content, addtime and author.
         */
        public static class ListBean {

            private String content;
            private String addtime;
            private AdminBean admin;

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }

            public AdminBean getAdmin() {
                return admin;
            }

            public static class AdminBean {

                private String nickName;

                public String getNickName() {
                    return nickName;
                }
            }
        }
    }
}
