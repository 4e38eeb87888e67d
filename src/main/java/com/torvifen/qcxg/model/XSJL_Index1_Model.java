/*
 * Holds an OpEntity of twelve int counters next to a UserModel. The counters come in three groups:
 * three day_ values, three month_ values with matching suffixes, and six standalone ones. No
 * getter sums or compares them, so each reading is exactly what was set, or 0. op and user start
 * as null, unlike XSGW_TaskModel, which builds both at construction.
 */
package com.torvifen.qcxg.model;

public class XSJL_Index1_Model {

    /**
     * Not initialized, so getOp() returns null until setOp runs. Check it before reading any
     * counter.
     */
    private OpEntity op;
    private UserModel user;


    public void setOp(OpEntity op) {
        this.op = op;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public OpEntity getOp() {
        return op;
    }

    public UserModel getUser() {
        return user;
    }

    /**
     * Static nested class, so it can be created as new XSJL_Index1_Model.OpEntity() with no outer
     * instance.
     */
    public static class OpEntity {

        /**
         * The day_ fields share suffixes with the month_ fields below, but nothing here ties one
         * to the other. Setting day_qianyue, for example, leaves month_qianyue unchanged.
         */
        private int day_qianyue;
        private int day_kaipiao;
        private int day_jiaoche;

        /**
         * Unlike XSGW_TaskModel2, where the month_ values are Strings, here they are ints that
         * default to 0.
         */
        private int month_qianyue;
        private int month_kaipiao;
        private int month_jiaoche;

        private int add_customer;
        private int follow_up;
        private int follow_done;
        private int jiankong;
        private int perfect_info;
        private int notice;

        public int getNotice() {
            return notice;
        }

        public void setNotice(int notice) {
            this.notice = notice;
        }

        public int getMonth_qianyue() {
            return month_qianyue;
        }

        public void setMonth_qianyue(int month_qianyue) {
            this.month_qianyue = month_qianyue;
        }

        public int getMonth_kaipiao() {
            return month_kaipiao;
        }

        public void setMonth_kaipiao(int month_kaipiao) {
            this.month_kaipiao = month_kaipiao;
        }

        public int getMonth_jiaoche() {
            return month_jiaoche;
        }

        public void setMonth_jiaoche(int month_jiaoche) {
            this.month_jiaoche = month_jiaoche;
        }

        public int getDay_qianyue() {
            return day_qianyue;
        }

        public void setDay_qianyue(int day_qianyue) {
            this.day_qianyue = day_qianyue;
        }

        public int getDay_kaipiao() {
            return day_kaipiao;
        }

        public void setDay_kaipiao(int day_kaipiao) {
            this.day_kaipiao = day_kaipiao;
        }

        public int getDay_jiaoche() {
            return day_jiaoche;
        }

        public void setDay_jiaoche(int day_jiaoche) {
            this.day_jiaoche = day_jiaoche;
        }

        public int getAdd_customer() {
            return add_customer;
        }

        public void setAdd_customer(int add_customer) {
            this.add_customer = add_customer;
        }

        public int getFollow_up() {
            return follow_up;
        }

        public void setFollow_up(int follow_up) {
            this.follow_up = follow_up;
        }

        public int getFollow_done() {
            return follow_done;
        }

        public void setFollow_done(int follow_done) {
            this.follow_done = follow_done;
        }

        public int getJiankong() {
            return jiankong;
        }

        public void setJiankong(int jiankong) {
            this.jiankong = jiankong;
        }

        public int getPerfect_info() {
            return perfect_info;
        }

        public void setPerfect_info(int perfect_info) {
            this.perfect_info = perfect_info;
        }
    }
}
