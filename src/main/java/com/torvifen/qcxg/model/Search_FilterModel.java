/*
 * Holds one page of search results: a total count and a list of records whose fields are all
 * Strings except wx_id. Total and list are set independently, so total need not match list.size(),
 * and list stays null until setList runs. ListEntity is static, so records can be created on their
 * own without an outer instance.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class Search_FilterModel {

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

    public static class ListEntity {
        private String uid;
        private String name;
        private String area_id;
        /**
         * IDs here are Strings, so equality checks must use equals, not ==.
         */
        private String last_tag_id;
        private String tel;
        private String model;
        /**
         * model and car are separate Strings, and nothing here derives one from the other.
         */
        private String car;
        private String tag;
        private String wface;
        /**
         * wx_id is Object, so it keeps whatever value was set; callers must check its type before
         * casting, and it may be null.
         */
        private Object wx_id;
        private String advname;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public void setLast_tag_id(String last_tag_id) {
            this.last_tag_id = last_tag_id;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setCar(String car) {
            this.car = car;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setWface(String wface) {
            this.wface = wface;
        }

        public void setWx_id(Object wx_id) {
            this.wx_id = wx_id;
        }

        public void setAdvname(String advname) {
            this.advname = advname;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getLast_tag_id() {
            return last_tag_id;
        }

        public String getTel() {
            return tel;
        }

        public String getModel() {
            return model;
        }

        public String getCar() {
            return car;
        }

        public String getTag() {
            return tag;
        }

        public String getWface() {
            return wface;
        }

        public Object getWx_id() {
            return wx_id;
        }

        public String getAdvname() {
            return advname;
        }
    }
}
