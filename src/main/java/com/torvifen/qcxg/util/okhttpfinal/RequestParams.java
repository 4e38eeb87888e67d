/*
 * Collects text and file fields for a POST and turns them into an OkHttp body when HttpRequest
 * asks. With no file it builds a URL-encoded form; otherwise it builds a multipart form with every
 * text field first, then every file. The optional HttpCycleContext lets HttpRequest register the
 * call under that context's task key.
 */
package com.torvifen.qcxg.util.okhttpfinal;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求参数：文字字段和文件字段。没有文件时按表单编码发送，有文件时按multipart发送
 */
public class RequestParams {
    private HttpCycleContext httpCycleContext;
    /**
     * Kept apart from files, so text fields come before files in a multipart body whatever the
     * order of the add calls.
     */
    private final List<Part> params = new ArrayList<>();
    private final List<Part> files = new ArrayList<>();

    public RequestParams() {
        this(null);
    }

    /**
     * 请求按 httpCycleContext 的 task key 登记，removeTask 时取消
     */
    public RequestParams(HttpCycleContext httpCycleContext) {
        this.httpCycleContext = httpCycleContext;
    }

    /**
     * A null value has no form encoding, so the field is left out.
     */
    public void addFormDataPart(String key, String value) {
        if (value != null) {
            params.add(new Part(key, value));
        }
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, long value) {
        addFormDataPart(key, String.valueOf(value));
    }

    /**
     * The media type is guessed from the file name.
     */
    public void addFormDataPart(String key, File file) {
        if (file != null) {
            // The guess uses only the extension, for example photo.jpg gives image/jpeg; unknown
            // extensions fall back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            files.add(new Part(key, file, MediaType.parse(type != null ? type : "application/octet-stream")));
        }
    }

    /**
     * Unlike the single-file overload, this one needs fileList and each file non-null, and all
     * files share the given media type.
     */
    public void addFormDataPart(String key, List<File> fileList, MediaType mediaType) {
        for (File file : fileList) {
            files.add(new Part(key, file, mediaType));
        }
    }

    /**
     * Returns the live list, so a caller's changes show up in the body built later.
     */
    public List<Part> getFormParams() {
        return params;
    }

    HttpCycleContext getHttpCycleContext() {
        return httpCycleContext;
    }

    RequestBody getRequestBody() {
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Part part : params) {
                // addFormDataPart drops null values, which FormBody.Builder.add would not accept.
                builder.add(part.getKey(), part.getValue());
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Part part : params) {
            builder.addFormDataPart(part.getKey(), part.getValue());
        }
        for (Part part : files) {
            // Each file part carries its file name, and the file is read from disk when the body
            // is written, not here.
            builder.addFormDataPart(part.getKey(), part.getFile().getName(),
                    RequestBody.create(part.getMediaType(), part.getFile()));
        }
        return builder.build();
    }
}
