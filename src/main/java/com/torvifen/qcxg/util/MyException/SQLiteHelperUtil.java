/*
 * SQLiteOpenHelper that runs one caller-supplied SQL statement when the database is first created
 * and runs nothing when the version number rises.
 */
package com.torvifen.qcxg.util.MyException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvifen.qcxg.config.StaticMethod;

public class SQLiteHelperUtil extends SQLiteOpenHelper {

    private String createTable;

    public SQLiteHelperUtil(Context context,
                            String name,
                            SQLiteDatabase.CursorFactory factory,
                            int version,
                            String createTable) {
        super(context,name,factory,version);
        // Kept only for onCreate, which SQLiteOpenHelper calls just when the database does not yet
        // exist, so a different string never reaches an existing file.
        this.createTable = createTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StaticMethod.debugEMSG("------------数据库被创建-------------->");
        StaticMethod.debugEMSG("--该表为-->"+createTable);
        db.execSQL(createTable);
    }

    /**
     * Empty body, so raising the version runs no SQL and existing tables keep their current
     * schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
