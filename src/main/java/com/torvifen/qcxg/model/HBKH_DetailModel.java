package com.torvifen.qcxg.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One field of customers to merge, with each customer's value.
 */
public class HBKH_DetailModel {

    private String key;
    private String name;
    private List<ItemsBean> items;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String value;

        public String getValue() {
            return value;
        }

        /**
         * The value as JSON text: the merge request puts the chosen item's toString() unquoted
         * into its JSON.
         */
        @Override
        public String toString() {
            return new Gson().toJson(value);
        }
    }
}
