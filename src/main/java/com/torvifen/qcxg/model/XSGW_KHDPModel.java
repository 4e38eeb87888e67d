/*
 * Holds a page of entries, each a set of eight Strings such as names, a time, a status label and
 * comment text. Unlike the int totals in the other list models, total here is a String, so
 * counting or comparing it needs parsing. list is null until set.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class XSGW_KHDPModel {

    private String total;

    private List<ListEntity> list;

    public void setTotal(String total) {
        this.total = total;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Inner class, so a direct Java construction needs an outer instance, e.g. model.new
     * ListEntity(); every field reads null until its setter runs.
     */
    public class ListEntity {
        private String uid;
        private String car_name;
        /**
         * com_time is kept as a String with no parsing or format check.
         */
        private String com_time;
        private String status_name;
        private String name;
        private String wface;
        private String comment;
        private String id;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCar_name(String car_name) {
            this.car_name = car_name;
        }

        public void setCom_time(String com_time) {
            this.com_time = com_time;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWface(String wface) {
            this.wface = wface;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getCom_time() {
            return com_time;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getName() {
            return name;
        }

        public String getWface() {
            return wface;
        }

        public String getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }
    }
}
