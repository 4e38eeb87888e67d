/*
 * Holds a customer's record in three parts: the customer, the latest follow-up, and counts of past
 * activity. The customer part holds the profile, car interest, stage, level and custom fields.
 * Each part is a nested static class and is null if never filled, so readers check user, follow
 * and history before use. Choices such as source, car and stage come as a display name paired with
 * an int id, so the name and id travel together.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * A customer's record: the customer, the last follow-up and the history counts.
 */
public class KHZLNEWModel {

    private UserBean user;
    private FollowBean follow;
    private HistoryBean history;

    public UserBean getUser() {
        return user;
    }

    public FollowBean getFollow() {
        return follow;
    }

    public HistoryBean getHistory() {
        return history;
    }

    public static class UserBean {

        /**
         * Text here, as in BYYJModel and GGCModel, while ChatListModel keeps uid as an int.
         */
        private String uid;
        private String name;
        private String tel;
        private String wface;
        private String identity;
        private String source;
        /**
         * Each name-and-id pair, such as source and source_id or brand and brandid, reads 0 for
         * the id when never set. That cannot be told apart from a real id of 0.
         */
        private int source_id;
        private String brand;
        private int brandid;
        private String model;
        private int modelid;
        /**
         * Brand, model and car are three levels, each with its own id, so a reader can keep all
         * three choices even when only the names are shown.
         */
        private String car;
        private int carid;
        private String color;
        private String compare;
        private String budget;
        private String payment;
        private String remark;
        /**
         * customerType and is_owner are ints whose values are not interpreted here; both read 0
         * when unset.
         */
        private int customerType;
        private String level;
        private String tag;
        private int tag_id;
        private String behavior;
        private int behavior_id;
        private int is_owner;
        private String wx_id;
        /**
         * The same can_talk and tips pair as ChatListModel's WeixinInterflowBean, here held
         * directly on the customer.
         */
        private int can_talk;
        private String tips;
        /**
         * Text, as revisit_time is in BYYJModel.
         */
        private String revisit_time;
        /**
         * An int id paired with its display name, like the other name-and-id pairs.
         */
        private int fadvid;
        private String fadvname;
        /**
         * Each entry carries the field's id, name and required flag from CustomFieldsModel, plus
         * this customer's value for it; the list is null when never filled.
         */
        private List<FieldsBean> fields;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getWface() {
            return wface;
        }

        public String getIdentity() {
            return identity;
        }

        public String getSource() {
            return source;
        }

        public int getSource_id() {
            return source_id;
        }

        public String getBrand() {
            return brand;
        }

        public int getBrandid() {
            return brandid;
        }

        public String getModel() {
            return model;
        }

        public int getModelid() {
            return modelid;
        }

        public String getCar() {
            return car;
        }

        public int getCarid() {
            return carid;
        }

        public String getColor() {
            return color;
        }

        public String getCompare() {
            return compare;
        }

        public String getBudget() {
            return budget;
        }

        public String getPayment() {
            return payment;
        }

        public String getRemark() {
            return remark;
        }

        public int getCustomerType() {
            return customerType;
        }

        public String getLevel() {
            return level;
        }

        public String getTag() {
            return tag;
        }

        public int getTag_id() {
            return tag_id;
        }

        public String getBehavior() {
            return behavior;
        }

        public int getBehavior_id() {
            return behavior_id;
        }

        public int getIs_owner() {
            return is_owner;
        }

        public String getWx_id() {
            return wx_id;
        }

        public int getCan_talk() {
            return can_talk;
        }

        public String getTips() {
            return tips;
        }

        public String getRevisit_time() {
            return revisit_time;
        }

        public int getFadvid() {
            return fadvid;
        }

        public String getFadvname() {
            return fadvname;
        }

        public List<FieldsBean> getFields() {
            return fields;
        }

        /**
         * A custom field with this customer's value.
         */
        public static class FieldsBean extends CustomFieldsModel {

            /**
             * Kept as text whatever the field; the inherited required flag is not checked here.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * Has the same author, time, text and behaviour, tag and level name fields as
     * GJXQ_List_RecordModel.ListBean, but no id, type or record part.
     */
    public static class FollowBean {

        private String au_name;
        private String addtime;
        private String content;
        private String behavior_name;
        private String tag_name;
        private String level_name;

        public String getAu_name() {
            return au_name;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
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
    }

    /**
     * Counts of earlier activity, each an int that reads 0 when never set.
     */
    public static class HistoryBean {

        private int buy_enquiry;
        private int drive_booking;
        private int award_log;
        private int comment;

        public int getBuy_enquiry() {
            return buy_enquiry;
        }

        public int getDrive_booking() {
            return drive_booking;
        }

        public int getAward_log() {
            return award_log;
        }

        public int getComment() {
            return comment;
        }
    }
}
