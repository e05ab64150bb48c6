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

    private static final String COLUMN_1 = "_key";

    private static final String COLUMN_2 = "_val";

    /**
     * Runs from onCreate on a fresh database. A null database is ignored.
     */
    public static void init(SQLiteDatabase db){
        if(db == null){
            return;
        }
        db.execSQL(getCreateTableSql());
        // insertData returns before writing when the key is null or empty.
        insertData(db, null, null);
        // With no values, the null-column hint names _key so the insert is valid SQL.
        db.insert(TABLE_NAME, COLUMN_1, null);
    }

    private static String getCreateTableSql(){
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append(TABLE_NAME);
        sb.append("(");
        // AUTOINCREMENT stops SQLite from reusing row ids after deletes.
        sb.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(COLUMN_1).append("  VARCHAR(20),");
        sb.append(COLUMN_2).append("  VARCHAR");
        sb.append(");");
        return sb.toString();
    }

    /**
     * Rows with an empty or null key are never written. SQLiteDatabase.insert reports failure by
     * returning -1 rather than throwing, so the result is only logged.
     */
    private static void insertData(SQLiteDatabase db, String key, String value){
        if(TextUtils.isEmpty(key)){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_1, key);
        values.put(COLUMN_2, value);

        long affRows = db.insert(TABLE_NAME, null, values);
        if(affRows == -1){
            log(key, "_数据插入失败！");
        }else{
            log(key, "_数据插入成功！" + affRows);
        }
    }

    private static void log(String column1, String log){
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(column1).append("]:");
        sb.append(log);
        Log.e(tag, sb.toString());
    }

}
