/*
 * Holds a total value and a list of ListEntity rows, each row being nine String values with no
 * numeric fields. ListEntity is a static nested class, so rows can be built with new
 * XSJL_KHDPModel.ListEntity(), unlike the inner row class in XSJL_FPKHModel. Both outer fields are
 * null until set.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class XSJL_KHDPModel {

    /**
     * total is text and independent of the list; it is not updated when the list changes.
     */
    private String total;
    /**
     * Stored and returned by reference, not copied. It is null until setList runs, so callers must
     * guard against both null and empty.
     */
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

    public static class ListEntity {

        /**
         * Each row carries both id and uid as separate Strings; neither is derived from the other.
         */
        private String id;
        private String wface;
        private String name;
        private String car_name;
        private String advname;
        private String com_time;
        private String status_name;
        private String comment;
        private String uid;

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

        public void setAdvname(String advname) {
            this.advname = advname;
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

        public String getAdvname() {
            return advname;
        }
    }
}
