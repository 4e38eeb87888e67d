/*
 * Stores and reads single values in one private SharedPreferences file, picking the typed accessor
 * from the runtime class of the value passed. put writes through apply, and get must be given a
 * default of the same type the value was stored with, since the default decides which getter runs.
 */
package com.torvifen.qcxg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 的键值，按值的类型存取
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按 object 的类型保存：String、Integer、Boolean、Float、Long，其它类型存为 toString()
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its string form and reads back as a String; for example
            // a Double 1.5 becomes "1.5", and null becomes the text "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply returns before the write reaches disk, but the in-memory value is visible to get
        // at once.
        editor.apply();
    }

    /**
     * 按 defaultObject 的类型读取，没有时返回 defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSP(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Defaults of any other type end here; a null default casts without error and comes back
        // as null when the key is absent.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return getSP(context).contains(key);
    }
}
