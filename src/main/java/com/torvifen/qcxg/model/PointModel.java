/*
 * Holds a credit summary for one role together with a list of activity entries, each describing
 * how credits are earned there. The outer object keeps account-level counts as ints and a
 * reference to the activity list, and each ActListEntity keeps its own limits and acquired total.
 * Every member is a plain field store with no checks, so ints start at 0 and the list starts null
 * until its setter runs. No method relates the totals to one another or to the list contents.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class PointModel {

    /**
     * None of these ints is derived from another; for example, available_credits is not computed
     * from total minus cost_credits but is whatever value was last set.
     */
    private int cost_credits;
    private int available_credits;
    private int roleid;
    private int total;
    private int yesterday;
    private int monthly_limit;
    private int this_month_credits;

    /**
     * Null until setAct_list is called, so callers reading it must handle that case.
     */
    private List<ActListEntity> act_list;

    public void setCost_credits(int cost_credits) {
        this.cost_credits = cost_credits;
    }

    public void setAvailable_credits(int available_credits) {
        this.available_credits = available_credits;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public void setMonthly_limit(int monthly_limit) {
        this.monthly_limit = monthly_limit;
    }

    public void setThis_month_credits(int this_month_credits) {
        this.this_month_credits = this_month_credits;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up through getAct_list.
     */
    public void setAct_list(List<ActListEntity> act_list) {
        this.act_list = act_list;
    }

    public int getCost_credits() {
        return cost_credits;
    }

    public int getAvailable_credits() {
        return available_credits;
    }

    public int getRoleid() {
        return roleid;
    }

    public int getTotal() {
        return total;
    }

    public int getYesterday() {
        return yesterday;
    }

    public int getMonthly_limit() {
        return monthly_limit;
    }

    public int getThis_month_credits() {
        return this_month_credits;
    }

    public List<ActListEntity> getAct_list() {
        return act_list;
    }

    /**
     * Static nested class, so entries can be created without a PointModel instance. Its
     * monthly_limit is a separate field from the outer one, and setting either leaves the other
     * unchanged.
     */
    public static class ActListEntity {
        private String name;
        private String opt_desc;
        private String rule_desc;
        private String unit;
        private int credits;
        private int daily_limit_times;
        private int monthly_limit;
        private String code;
        private int acquired_credits;

        public String getOpt_remark() {
            return opt_remark;
        }

        public void setOpt_remark(String opt_remark) {
            this.opt_remark = opt_remark;
        }

        /**
         * Declared after its accessors, which makes no difference in Java; getOpt_remark returns
         * null until setOpt_remark runs.
         */
        private String opt_remark;

        public void setName(String name) {
            this.name = name;
        }

        public void setOpt_desc(String opt_desc) {
            this.opt_desc = opt_desc;
        }

        public void setRule_desc(String rule_desc) {
            this.rule_desc = rule_desc;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setCredits(int credits) {
            this.credits = credits;
        }

        public void setDaily_limit_times(int daily_limit_times) {
            this.daily_limit_times = daily_limit_times;
        }

        public void setMonthly_limit(int monthly_limit) {
            this.monthly_limit = monthly_limit;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setAcquired_credits(int acquired_credits) {
            this.acquired_credits = acquired_credits;
        }

        public void setNot_support_version(List<String> not_support_version) {
            this.not_support_version = not_support_version;
        }

        public String getName() {
            return name;
        }

        public String getOpt_desc() {
            return opt_desc;
        }

        public String getRule_desc() {
            return rule_desc;
        }

        public String getUnit() {
            return unit;
        }

        public int getCredits() {
            return credits;
        }

        public int getDaily_limit_times() {
            return daily_limit_times;
        }

        public int getMonthly_limit() {
            return monthly_limit;
        }

        public String getCode() {
            return code;
        }

        public int getAcquired_credits() {
            return acquired_credits;
        }

        public List<String> getNot_support_version() {
            return not_support_version;
        }

        /**
         * Like act_list, this is stored by reference and is null until set.
         */
        private List<String> not_support_version;
    }
}
