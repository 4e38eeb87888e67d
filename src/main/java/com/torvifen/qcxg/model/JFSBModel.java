/*
 * Holds two String values, available_credits and credits_total, and a list of ListBean rows, each
 * row carrying String fields ac, credits and acname. Nothing here parses or checks these Strings,
 * so a caller that needs numbers must convert them itself.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class JFSBModel {

    private String available_credits;
    private String credits_total;

    /**
     * Starts null, not empty, so getList returns null until setList is called.
     */
    private List<ListBean> list;

    public String getAvailable_credits() {
        return available_credits;
    }

    public void setAvailable_credits(String available_credits) {
        this.available_credits = available_credits;
    }

    public String getCredits_total() {
        return credits_total;
    }

    public void setCredits_total(String credits_total) {
        this.credits_total = credits_total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so a row can be created with new JFSBModel.ListBean() without a JFSBModel
     * instance.
     */
    public static class ListBean {
        private String ac;
        private String credits;
        private String acname;

        public String getAc() {
            return ac;
        }

        public void setAc(String ac) {
            this.ac = ac;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public String getAcname() {
            return acname;
        }

        public void setAcname(String acname) {
            this.acname = acname;
        }
    }
}
