/*
 * Holds a page of entries, each with twelve String fields covering names, a car, two time fields,
 * a status and its label, and remarks. The entry fields match XSGW_SJYYXQModel name for name, but
 * the two are unrelated types, so moving data between them is a field-by-field copy. total is an
 * int set apart from list, so it need not equal list.size(), and list is null until set.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class XSGW_SJYYModel {

    private int total;

    private List<ListEntity> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Inner class, so direct construction in Java needs an outer instance, e.g. model.new
     * ListEntity().
     */
    public class ListEntity {
        private String uid;
        private String car_name;
        private String des;
        /**
         * yytime and addtime are Strings with no parsing or format check, so ordering by them is a
         * text comparison unless the caller parses them.
         */
        private String yytime;
        private String addtime;
        private String status_name;
        private String name;
        private String wface;
        private String tel;
        private String id;
        private String remarks;
        /**
         * status and status_name are stored independently, and nothing here keeps the label in
         * step with the status.
         */
        private String status;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCar_name(String car_name) {
            this.car_name = car_name;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setYytime(String yytime) {
            this.yytime = yytime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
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

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUid() {
            return uid;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getDes() {
            return des;
        }

        public String getYytime() {
            return yytime;
        }

        public String getAddtime() {
            return addtime;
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

        public String getTel() {
            return tel;
        }

        public String getId() {
            return id;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getStatus() {
            return status;
        }
    }
}
