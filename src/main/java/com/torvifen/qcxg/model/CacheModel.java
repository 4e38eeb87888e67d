package com.torvifen.qcxg.model;

import com.torvifen.qcxg.util.MyAnnotation.SqlField;

/**
 * One row of the sqlcache table (columns key and json): a cached JSON reply under its key.
 */
public class CacheModel {

    @SqlField(field = "key")
    public String key;
    @SqlField(field = "json")
    private String json;

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
