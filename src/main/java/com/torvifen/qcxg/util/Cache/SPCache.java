/*
 * Stores objects as Gson JSON strings in preferences through SPUtil with
 * StaticVariable.mAppContext, and reads them back into a given class. read treats a missing key
 * and a stored empty string alike and returns null for both. clean removes the key.
 */
package com.torvifen.qcxg.util.Cache;

import com.google.gson.Gson;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.util.SPUtil;

public class SPCache {
    /**
     * 清除
     *
     * @param key
     */
    public static void clean(String key) {
        SPUtil.remove(StaticVariable.mAppContext, key);
    }

    /**
     * 保存
     *
     * @param key
     * @param object
     */
    public static <T> void save(String key, T object) {
        Gson gson = new Gson();
        SPUtil.put(StaticVariable.mAppContext, key, gson.toJson(object));
    }

    /**
     * 读取
     *
     * @param key
     */
    public static <T> T read(String key, Class<T> cl) {
        Gson gson = new Gson();
        String temp =  (String) SPUtil.get(StaticVariable.mAppContext, key, "");
        if("".equals(temp)){
            return null;
        }else {
            return gson.fromJson(temp, cl);
        }
    }
}
