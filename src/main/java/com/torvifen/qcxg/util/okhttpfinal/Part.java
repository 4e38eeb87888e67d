/*
 * Holds one form field as either a text value or a file with its media type. The constructor used
 * decides which getters return non-null, and RequestParams keeps the two kinds in separate lists.
 */
package com.torvifen.qcxg.util.okhttpfinal;

import java.io.File;

import okhttp3.MediaType;

/**
 * 一个表单字段：文字值，或带媒体类型的文件
 */
public class Part {
    private String key;
    private String value;
    private File file;
    private MediaType mediaType;

    public Part(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Part(String key, File file, MediaType mediaType) {
        this.key = key;
        this.file = file;
        this.mediaType = mediaType;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public File getFile() {
        return file;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
