/*
 * Wraps one private SQLite database and builds SQL text from annotated entity fields. The
 * constructor opens the database, and every later method uses that handle. insert and update read
 * the fields of an object marked with SqlField and write their values into SQL literals. The
 * generic query fills new objects from cursor columns whose names match those annotations. Only
 * int and String fields are mapped in any of these.
 */
package com.torvifen.qcxg.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.util.MyAnnotation.SqlField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动生成SQL语句并形成逻辑
 *
 */
public class SQLiteUtil {
    /**
     * This handle is opened once in the constructor and used by every method.
     */
    private SQLiteDatabase db;
    private Context context;

    /**
     * 数据库初始化
     *
     * @param dbName 数据库名称
     * @param ctx    上下文
     */
    public SQLiteUtil(String dbName, Context ctx) {
        this.context = ctx;
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /**
     * 创建表
     *
     * @param tableName 表名称
     */
    public void createTable(String tableName) {
        // Only the table name is put into the statement; no column definitions are added.
        String sql = "create table if not exists " + tableName + "; ";
        db.execSQL(sql);
    }

    /**
     * 删除表
     *
     * @param tableName 表名称
     */
    public void deleteTable(String tableName) {
        String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
    }

    /**
     * 执行sql
     *
     * @param sql 需要执行的SQL语句
     */
    public void execSql(String sql) {
        db.execSQL(sql);
    }

    /**
     * 泛型插入
     *
     * @param tableName 表名称
     * @param o         对象实体
     * @param c         对象实体类型
     * @param <T>
     */
    public <T> void insert(String tableName, T o, Class<T> c) {
        String sql = "insert into " + tableName + " ";
        String fields = "( ";
        String value = " VALUES( ";
        // getDeclaredFields returns only fields declared on c itself, so inherited fields are
        // skipped.
        Field[] fs = c.getDeclaredFields();
        for (Field f : fs) {
            f.setAccessible(true);
            if (f.getAnnotation(SqlField.class) != null) {
                SqlField ta = f.getAnnotation(SqlField.class);
                fields += ta.field() + ",";
                try {
                    // Only primitive int and String fields get a value; an annotated field of any
                    // other type adds its column name but no value.
                    if (f.getType().getSimpleName().equals("int")) {
                        value += f.getInt(o) + ",";
                    } else if (f.getType().getSimpleName().equals("String")) {
                        if (f.get(o) != null) {//去除null异常
                            //单引号转义，防止SQL注入
                            value += "'" + f.get(o).toString().replace("'", "''") + "',";
                        } else {
                            // A null String becomes SQL NULL rather than being left out, so the
                            // column and value lists keep the same length.
                            value += "NULL,";
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // This trims the trailing comma before closing each list. For example "( id,name," becomes
        // "( id,name) ". With no annotated fields the trim removes the space instead, giving "()
        // ".
        fields = fields.substring(0, fields.length() - 1) + ") ";
        value = value.substring(0, value.length() - 1) + ") ";
        sql += fields + value;
        try {
            // A bad statement is only logged, and the caller is not told the insert failed.
            db.execSQL(sql);
        } catch (SQLException excepion) {
            StaticMethod.debugEMSG(excepion.getMessage());
        }
    }

    /**
     * 泛型更新
     *
     * @param tableName 表名称
     * @param where     更新条件
     * @param o         对象实体
     * @param c         对象实体类型
     * @param <T>
     */
    public <T> void update(String tableName, String where, T o, Class<T> c) {
        String sql = "UPDATE " + tableName + " SET ";
        String set = "";
        Field[] fs = c.getDeclaredFields();
        for (Field f : fs) {
            f.setAccessible(true);
            if (f.getAnnotation(SqlField.class) != null) {
                SqlField ta = f.getAnnotation(SqlField.class);
                try {
                    if (f.getType().getSimpleName().equals("int")) {
                        set += " " + ta.field() + " = " + f.getInt(o) + ",";
                    } else if (f.getType().getSimpleName().equals("String")) {
                        // Unlike insert, a null String is left out of the SET list, so the column
                        // keeps its old value.
                        if (f.get(o) != null) {//去除null异常
                            //单引号转义，防止SQL注入
                            set += " " + ta.field() + " = '" + f.get(o).toString().replace("'", "''") + "',";
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // If no field added an assignment, set is empty and this substring throws
        // StringIndexOutOfBoundsException.
        set = set.substring(0, set.length() - 1);
        // where is appended directly, so it must start with a space and its own WHERE keyword.
        sql += set + where;
        // Here an SQLException reaches the caller, unlike in insert.
        db.execSQL(sql);
    }

    /**
     * 泛型查询
     */
    public <T> List<T> query(String sql, Class<T> c) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, null);//查询表
        try {
            while (cursor.moveToNext()) {
                // Each row needs a new instance through the no-argument constructor of c.
                T o = (T) Class.forName(c.getName()).newInstance();
                Field[] fs = c.getDeclaredFields();
                for (Field f : fs) {
                    f.setAccessible(true);
                    if (f.getAnnotation(SqlField.class) != null) {
                        SqlField ta = f.getAnnotation(SqlField.class);
                        if (f.getType().getSimpleName().equals("int")) {
                            // For int fields, an SQL NULL reads as 0 through getInt.
                            f.set(o, cursor.getInt(cursor.getColumnIndex(ta.field())));
                        } else if (f.getType().getSimpleName().equals("String")) {
                            f.set(o, cursor.getString(cursor.getColumnIndex(ta.field())));
                        }
                    }
                }
                list.add(o);
            }
        } catch (Exception ex) {
            // Any exception ends the loop, and the rows built so far are still returned.
            ex.printStackTrace();
        } finally {
            // Closing in finally frees the cursor even when mapping fails part way.
            cursor.close();
        }
        return list;
    }

    /**
     * 简易字符串查询
     *
     * @param sql       sql语句
     * @param fieldName 查询字段
     * @return List<String>
     */
    public List<String> query(String sql, String fieldName) {
        // Returns one column's string values in row order. Unlike the generic query, exceptions
        // propagate to the caller after the cursor is closed.
        Cursor cursor = db.rawQuery(sql, null);//查询表
        List<String> names = new ArrayList<String>();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex(fieldName)));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
