/*
 * Static fields that hold the login session, device details and app-wide objects for the life of
 * the process; any code may read or overwrite them, and nothing is synchronized. Fields with no
 * initializer stay null, or 0 for ints, until set; QCXGApplication sets the context, version and
 * database at start-up.
 */
package com.torvifen.qcxg.config;

import android.content.Context;

import com.torvifen.qcxg.util.SQLiteUtil;

/**
 * 运行期间的全局变量: 登录会话、设备信息和应用级对象
 */
public class StaticVariable {
    /** 用户id */
    public static String uid;
    /** 区域(门店)id */
    public static String aid;
    /** 角色id */
    public static String rid;
    /** 会话 */
    public static String token;
    /** 登录名 */
    public static String loadname;
    /** 密码(md5) */
    public static String password;
    /** 推送clientid */
    public static String clientId;
    /** 设备号 */
    public static String mIMEI;
    /** 运营商 */
    public static String business = "0";
    /**
     * Null and 0 when the package lookup at start-up failed.
     */
    public static String mVerName;
    public static int mVerCode;
    /** 切换角色后为true */
    public static boolean ischange = false;
    /** 安装包下载地址 */
    public static String apkDownloadUrl;
    public static Context mAppContext;
    public static SQLiteUtil mSqLiteOper;
}
