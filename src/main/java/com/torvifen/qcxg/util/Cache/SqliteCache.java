/*
 * Key-value cache over the sqlcache table, keyed by the key field of CacheModel. save works as an
 * upsert: it looks the key up and either updates the matching rows or inserts a new one, so a key
 * saved repeatedly is inserted once and updated afterwards. read returns the first matching row or
 * null, and clean deletes every row with the key.
 */
package com.torvifen.qcxg.util.Cache;

import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.model.CacheModel;

import java.util.List;

/**
 * 本地缓存
 */
public class SqliteCache {
    /**
     * Quotes a value as an SQL string literal and doubles each single quote; a null value becomes
     * the text 'null'.
     */
    private static String literal(String value) {
        return "'" + ("" + value).replace("'", "''") + "'";
    }

    /**
     * 清除
     *
     * @param key
     */
    public static void clean(String key) {
        String sql = "delete from sqlcache where  key=" + literal(key);
        StaticVariable.mSqLiteOper.execSql(sql);

    }

    /**
     * 保存
     *
     * @param cache
     */
    public static void save(CacheModel cache) {
        String sql = "select key from sqlcache where key=" + literal(cache.key);
        // Only the size of this result is used, to choose between update and insert.
        List<String> temp = StaticVariable.mSqLiteOper.query(sql, "key");
        if (temp.size() > 0) {
            StaticVariable.mSqLiteOper.update(
                    "sqlcache", " where key=" + literal(cache.key),
                    cache, CacheModel.class);
        } else {
            StaticVariable.mSqLiteOper.insert(
                    "sqlcache", cache, CacheModel.class);
        }
    }

    /**
     * 读取
     *
     * @param key
     */
    public static CacheModel read(String key) {
        CacheModel result = null;
        String sql = "select * from sqlcache where key=" + literal(key);
        List<CacheModel> temp = StaticVariable.mSqLiteOper.query(sql, CacheModel.class);
        // With several rows for one key, only the first returned row is used.
        if (temp.size() > 0) {
            result = temp.get(0);
        }
        return result;
    }
}
