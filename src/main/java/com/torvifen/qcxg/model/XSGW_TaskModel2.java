/*
 * Has the same top-level members as XSGW_TaskModel: an is_openuser value, a UserModel and an op
 * part, here an OpBean. OpBean carries eleven int counters and three String values instead of id
 * lists. No member of either class reads another, so each getter returns exactly what its setter
 * last stored. As in the other task model, user and op are built at construction, so a new
 * instance can be read without null checks on those two parts.
 */
package com.torvifen.qcxg.model;

public class XSGW_TaskModel2 {

    private int is_openuser;
    /**
     * Built eagerly, so getUser() returns an object on a fresh instance. Only setUser(null) makes
     * it null again.
     */
    private UserModel user = new UserModel();
    /**
     * Built eagerly as well; every counter in it starts at 0 and every String in it starts at
     * null.
     */
    private OpBean op = new OpBean();

    public int getIs_openuser() {
        return is_openuser;
    }

    public void setIs_openuser(int is_openuser) {
        this.is_openuser = is_openuser;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public OpBean getOp() {
        return op;
    }

    public void setOp(OpBean op) {
        this.op = op;
    }

    /**
     * Static nested class, so new XSGW_TaskModel2.OpBean() works without an enclosing
     * XSGW_TaskModel2.
     */
    public static class OpBean {
        /**
         * Every int counter defaults to 0 when never set, so a missing value and a real zero look
         * the same to readers.
         */
        private int today_add_customer;
        private int today_follow_up;
        private int today_follow_done;
        private int drive_booking;
        private int buy_enquiry;
        private int perfect_info;
        /**
         * Here noadvnum is an int, while XSGW_TaskModel.OpEntity declares a field of the same name
         * as a String. Values cannot be moved between the two models without a conversion.
         */
        private int noadvnum;
        private int manager_notice;
        private int customer_comment;
        private int winning_record;
        /**
         * open_user is a separate field from the outer class's is_openuser. Setting one leaves the
         * other unchanged, so code that needs both must fill both.
         */
        private int open_user;

        /**
         * These three are Strings, unlike the int counters, so they are null until set rather than
         * 0.
         */
        private String month_qianyue;
        private String month_kaipiao;
        private String month_jiaoche;

        public String getMonth_qianyue() {
            return month_qianyue;
        }

        public void setMonth_qianyue(String month_qianyue) {
            this.month_qianyue = month_qianyue;
        }

        public String getMonth_kaipiao() {
            return month_kaipiao;
        }

        public void setMonth_kaipiao(String month_kaipiao) {
            this.month_kaipiao = month_kaipiao;
        }

        public String getMonth_jiaoche() {
            return month_jiaoche;
        }

        public void setMonth_jiaoche(String month_jiaoche) {
            this.month_jiaoche = month_jiaoche;
        }

        public int getToday_add_customer() {
            return today_add_customer;
        }

        public void setToday_add_customer(int today_add_customer) {
            this.today_add_customer = today_add_customer;
        }

        public int getToday_follow_up() {
            return today_follow_up;
        }

        public void setToday_follow_up(int today_follow_up) {
            this.today_follow_up = today_follow_up;
        }

        public int getToday_follow_done() {
            return today_follow_done;
        }

        public void setToday_follow_done(int today_follow_done) {
            this.today_follow_done = today_follow_done;
        }

        public int getDrive_booking() {
            return drive_booking;
        }

        public void setDrive_booking(int drive_booking) {
            this.drive_booking = drive_booking;
        }

        public int getBuy_enquiry() {
            return buy_enquiry;
        }

        public void setBuy_enquiry(int buy_enquiry) {
            this.buy_enquiry = buy_enquiry;
        }

        public int getPerfect_info() {
            return perfect_info;
        }

        public void setPerfect_info(int perfect_info) {
            this.perfect_info = perfect_info;
        }

        public int getOpen_user() {
            return open_user;
        }

        public void setOpen_user(int open_user) {
            this.open_user = open_user;
        }

        public int getNoadvnum() {
            return noadvnum;
        }

        public void setNoadvnum(int noadvnum) {
            this.noadvnum = noadvnum;
        }

        public int getManager_notice() {
            return manager_notice;
        }

        public void setManager_notice(int manager_notice) {
            this.manager_notice = manager_notice;
        }

        public int getCustomer_comment() {
            return customer_comment;
        }

        public void setCustomer_comment(int customer_comment) {
            this.customer_comment = customer_comment;
        }

        public int getWinning_record() {
            return winning_record;
        }

        public void setWinning_record(int winning_record) {
            this.winning_record = winning_record;
        }
    }
}
