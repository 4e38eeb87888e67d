/*
 * Holds one page of bulletins. Each entry has a title, text, creation time, read state and a list
 * of attached images, and each image is a base_url and path pair.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Reply of bulletin/index: one page of bulletins.
 */
public class BBSModel {

    /**
     * Null, the Java default, when never filled, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int bulletin_id;
        private String title;
        private String content;
        private String created_at;
        private int is_read;
        private String read;
        private List<ImagesBean> images;

        public int getBulletin_id() {
            return bulletin_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getIs_read() {
            return is_read;
        }

        /**
         * The only setter in this class; it changes the read flag on the held entry and sends
         * nothing.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getRead() {
            return read;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {

            /**
             * The two parts of an image location are kept separately; this class does not join
             * them.
             */
            private String base_url;
            private String path;

            public String getBase_url() {
                return base_url;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
