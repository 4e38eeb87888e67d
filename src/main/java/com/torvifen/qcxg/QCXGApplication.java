/*
 * Sets up process-wide state once, at start-up. It stores the application context and this
 * package's version name and code in StaticVariable. It then opens the local qcxg.db database with
 * two cache tables, and starts image loading and statistics.
 */
package com.torvifen.qcxg;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tendcloud.tenddata.TCAgent;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.util.SQLiteUtil;

/**
 * 应用启动: 全局上下文、版本信息、本地缓存库、图片加载和统计
 */
public class QCXGApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so the steps below and any later code can reach a Context through
        // StaticVariable.
        StaticVariable.mAppContext = getApplicationContext();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            StaticVariable.mVerName = info.versionName;
            StaticVariable.mVerCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, mVerName stays null and mVerCode stays 0, and start-up goes
            // on.
            StaticMethod.debugEMSG(e.getMessage());
        }
        // The database helper is kept in StaticVariable, and both tables are created on it before
        // any other code can use them.
        StaticVariable.mSqLiteOper = new SQLiteUtil("qcxg.db", this);
        StaticVariable.mSqLiteOper.createTable("sqlcache(key text, json text)");
        StaticVariable.mSqLiteOper.createTable("noticecache(type text, msg text, time text, targetid text, userid text, state integer)");
        Fresco.initialize(this);
        TCAgent.init(this);
    }
}
