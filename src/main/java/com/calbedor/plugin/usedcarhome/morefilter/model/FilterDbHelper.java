/*
 * Opens the filter SQLite database through one lazily created instance for the whole process. When
 * the database is first created, it is handed to FilterDbUtil.init. When the version rises,
 * tb_filter_item is dropped and that same creation path runs again.
 */
package com.calbedor.plugin.usedcarhome.morefilter.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

public class FilterDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "UsedCar_Filter";
    private static final String tag = FilterDbHelper.class.getSimpleName();
    private static FilterDbHelper instance = null;

    /**
     * Uses double-checked locking on the class object. The first caller's Context is the one kept,
     * and Context arguments from later calls have no effect.
     */
    public static FilterDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FilterDbHelper.class) {
                if (instance == null) {
                    Log.e(tag, "数据库管理类DataBaseManager--->单例初始化！");
                    instance = new FilterDbHelper(context);
                }
            }
        }
        return instance;
    }

    public FilterDbHelper(@Nullable Context context) {
        // The version is fixed at 10. Raising it makes onUpgrade drop and rebuild the table on
        // databases that already exist.
        this(context, DB_NAME, null, 10);
    }

    public FilterDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(tag, "创建数据库" + DB_NAME);
        FilterDbUtil.init(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            Log.d(tag, "更新数据库" + DB_NAME);
            // Stored rows in tb_filter_item are discarded rather than migrated; the table is
            // rebuilt through onCreate.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tb_filter_item");
            onCreate(sqLiteDatabase);
        }
    }
}
