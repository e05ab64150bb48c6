/*
 * Opens the "UsedCar_HomeCarList" database at schema version 11 through a lazily created
 * singleton. Creating the database delegates table setup to UCTBKeyValUtil.init. Any version
 * upgrade drops the key-value table and recreates it empty, so its stored rows are lost.
 */
package com.calbedor.plugin.usedcarhome.model.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

public class UCDbHelper extends SQLiteOpenHelper {

    private static final String tag = UCDbHelper.class.getSimpleName();

    private static final String DB_NAME = "UsedCar_HomeCarList";

    private static UCDbHelper instance;

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    public static UCDbHelper getInstance(Context context) {
        if(instance == null){
            synchronized (UCDbHelper.class){
                if(instance == null){
                    Log.e(tag, "数据库管理类DataBaseManager--->单例初始化！");
                    instance = new UCDbHelper(context);
                }
            }
        }
        return instance;
    }

    public UCDbHelper(@Nullable Context context) {
        // Raising this version number triggers onUpgrade, which discards the table's data.
        this(context, DB_NAME, null, 11);
    }

    public UCDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(tag, "创建数据库" + DB_NAME);
        UCTBKeyValUtil.init(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < newVersion){
            Log.d(tag, "更新数据库" + DB_NAME);
            // Dropping first is required because the create statement in UCTBKeyValUtil has no IF
            // NOT EXISTS clause.
            db.execSQL("DROP TABLE IF EXISTS " + UCTBKeyValUtil.TABLE_NAME);
            onCreate(db);
        }
    }
}
