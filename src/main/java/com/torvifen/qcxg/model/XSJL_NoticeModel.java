/*
 * Holds one page of notices plus a page block with total_count and an expand block with
 * total_com_unread. Each notice row has setters for every field except read, so rows can be edited
 * locally after filling. The author block allows only nickName to be set.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Manager notices, one page.
 */
public class XSJL_NoticeModel {

    private List<ListBean> list;
    private PageBean page;
    private ExpandBean expand;

    public List<ListBean> getList() {
        return list;
    }

    public PageBean getPage() {
        return page;
    }

    public ExpandBean getExpand() {
        return expand;
    }

    public static class ListBean {

        private String nid;
        private String content;
        private String time;
        /**
         * read is a String and is_read an int; they are separate fields and setIs_read does not
         * touch read.
         */
        private String read;
        private int comnum;
        private int zannum;
        private int iszan;
        private int is_read;
        private AdminBean admin;

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRead() {
            return read;
        }

        public int getComnum() {
            return comnum;
        }

        /**
         * None of the setters for comnum, zannum or iszan updates another field, so keeping these
         * counts consistent is up to the caller.
         */
        public void setComnum(int comnum) {
            this.comnum = comnum;
        }

        public int getZannum() {
            return zannum;
        }

        public void setZannum(int zannum) {
            this.zannum = zannum;
        }

        public int getIszan() {
            return iszan;
        }

        public void setIszan(int iszan) {
            this.iszan = iszan;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public AdminBean getAdmin() {
            return admin;
        }

        public void setAdmin(AdminBean admin) {
            this.admin = admin;
        }

        /**
         * hpic has only a getter and keeps its filled value, while nickName can be overwritten.
         */
        public static class AdminBean {

            private String hpic;
            private String nickName;

            public String getHpic() {
                return hpic;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }
    }

    /**
     * total_count is an int and reads 0 when not filled.
     */
    public static class PageBean {

        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }

    /**
     * total_com_unread is an int and reads 0 when not filled; expand itself stays null when
     * absent.
     */
    public static class ExpandBean {

        private int total_com_unread;

        public int getTotal_com_unread() {
            return total_com_unread;
        }
    }
}
