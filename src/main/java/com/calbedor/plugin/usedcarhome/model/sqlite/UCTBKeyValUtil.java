/*
 * Builds the tb_key_val table, with an autoincrement _id and text _key and _val columns, and
 * writes rows into it. The database helper calls init when it creates or recreates the database.
 * insertData writes one key/value row and logs the row id that insert returns.
 */
package com.calbedor.plugin.usedcarhome.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

/**
 * 键值数据库表帮助类，创建表，插入数据等操作
 */
public final class UCTBKeyValUtil {

    private static final String tag = UCTBKeyValUtil.class.getSimpleName();

    // 表名
    public static final String TABLE_NAME = "tb_key_val";

    private static final String COLUMN_ID = "_id";

    private static final String COLUMN_KEY = "_key";

    private static final String COLUMN_VAL = "_val";

    /**
     * A null db is ignored. Because the table is created without IF NOT EXISTS, this must only run
     * when tb_key_val is absent, or execSQL throws.
     */
    public static void init(SQLiteDatabase db){
        if(db == null){
            return;
        }
        db.execSQL(getCreateTableSql());
        // insertData returns at once for an empty key, so this call stores nothing.
        insertData(db, null, null);
        // With no values, the null-column hint names _key so the insert is valid SQL.
        db.insert(TABLE_NAME, COLUMN_KEY, null);
    }

    /**
     * Produces "create table tb_key_val(_id INTEGER PRIMARY KEY AUTOINCREMENT,_key
     * VARCHAR(20),_val  VARCHAR);". SQLite does not enforce the 20-character length.
     */
    private static String getCreateTableSql(){
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append(TABLE_NAME);
        sb.append("(");
        sb.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(COLUMN_KEY).append("  VARCHAR(20),");
        sb.append(COLUMN_VAL).append("  VARCHAR");
        sb.append(");");
        return sb.toString();
    }

    private static void insertData(SQLiteDatabase db, String key, String value){
        if(TextUtils.isEmpty(key)){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VAL, value);

        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing.
        long rowId = db.insert(TABLE_NAME, null, values);
        if(rowId == -1){
            log(key, "_数据插入失败！");
        }else{
            log(key, "_数据插入成功！" + rowId);
        }
    }

    /**
     * Formats messages as "[key]:message" and logs them at error level, even on success.
     */
    private static void log(String key, String log){
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(key).append("]:");
        sb.append(log);
        Log.e(tag, sb.toString());
    }

}
