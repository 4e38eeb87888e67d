/*
 * Keeps a per-key list of OkHttp calls in one shared instance, so a page can cancel all its
 * requests with one key. Every access is synchronized on that instance, since HttpRequest adds
 * calls from the caller's thread while pages remove them from theirs.
 */
package com.torvifen.qcxg.util.okhttpfinal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 按 http task key 保存请求，页面销毁时 removeTask 取消它们
 */
public class HttpTaskHandler {
    private static HttpTaskHandler instance;
    private final Map<String, List<Call>> taskMap = new HashMap<>();

    public static synchronized HttpTaskHandler getInstance() {
        if (instance == null) {
            instance = new HttpTaskHandler();
        }
        return instance;
    }

    /**
     * Package-private, so only this package registers calls; repeated keys append, letting several
     * requests share one key.
     */
    synchronized void addTask(String key, Call call) {
        List<Call> calls = taskMap.get(key);
        if (calls == null) {
            calls = new ArrayList<>();
            taskMap.put(key, calls);
        }
        calls.add(call);
    }

    /**
     * 取消并移除 key 下的所有请求
     */
    public synchronized void removeTask(String key) {
        // Removing the list first means a later call under the same key starts a fresh list; an
        // unknown key does nothing.
        List<Call> calls = taskMap.remove(key);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }
}
