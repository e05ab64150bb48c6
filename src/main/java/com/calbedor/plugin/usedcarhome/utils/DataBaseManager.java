/*
 * Reference-counted singleton around one SQLiteOpenHelper. Each getWritableDatabase call must be
 * matched by one closeDatabase call: the first open fetches the database from the helper, and the
 * close that brings the count back to zero closes it. For example, after open, open, close, the
 * database stays open until the second close.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class DataBaseManager {
    private static final String tag = DataBaseManager.class.getSimpleName();
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DataBaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    private static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DataBaseManager();
            mDatabaseHelper = helper;
            Log.i(tag, "数据库管理类DataBaseManager--->单例初始化！");
        }
    }

    /**
     * The helper is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized DataBaseManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            initializeInstance(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            print("Writable Opening new database");
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            print("closeDatabase");
            mDatabase.close();
        }
    }

    private void print(String string) {
        Log.d(tag, string);
    }
}
