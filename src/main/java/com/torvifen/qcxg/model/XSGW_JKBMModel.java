/*
 * Holds a page of entries, each with a name, an id, a cover image, sign-up data and several links,
 * all as Strings. The list and each entry are plain stores. total is separate from list and need
 * not equal its size, and list is null until set.
 */
package com.torvifen.qcxg.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class XSGW_JKBMModel {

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
     * Inner (non-static) class, so creating one directly in Java needs an outer instance, e.g.
     * model.new ListEntity().
     */
    public class ListEntity {
        /**
         * Gson reads and writes this field under the key abstract, because abstract is a Java
         * keyword and cannot be a field name; the Java side uses abstractX.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String signNum;
        private String cover_url;
        private String signend;
        private String name;
        private String id;
        /**
         * shareurl, url and weixin_url are three separate fields, and none is derived from
         * another.
         */
        private String shareurl;
        private String url;

        public String getWeixin_url() {
            return weixin_url;
        }

        public void setWeixin_url(String weixin_url) {
            this.weixin_url = weixin_url;
        }

        /**
         * Declared after its accessors, which makes no difference in Java; it is null until
         * setWeixin_url runs.
         */
        private String weixin_url;

        public void setSignNum(String signNum) {
            this.signNum = signNum;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public void setSignend(String signend) {
            this.signend = signend;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setAbstractX(String abstractX) {
            this.abstractX = abstractX;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSignNum() {
            return signNum;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getSignend() {
            return signend;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public String getUrl() {
            return url;
        }
    }
}
