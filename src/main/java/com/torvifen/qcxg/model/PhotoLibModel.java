/*
 * Holds a customer's photos as a list of rows, each with an int photo_id, a full url, a thumbnail
 * url and an is_avatar flag.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * A customer's photo library.
 */
public class PhotoLibModel {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int photo_id;
        private String url;
        private String thumbnail;
        /**
         * is_avatar is an int, not a boolean, and reads 0 when unset.
         */
        private int is_avatar;

        public int getPhoto_id() {
            return photo_id;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getIs_avatar() {
            return is_avatar;
        }
    }
}
