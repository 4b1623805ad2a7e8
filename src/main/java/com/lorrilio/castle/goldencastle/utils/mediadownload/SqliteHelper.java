package com.lorrilio.castle.goldencastle.utils.mediadownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库，表 downloadgdb 的列就是 SqliteManager 写入和读取的那些。
 * download_name 存放条目的 url，download_state 是下载状态（1下载中 2已暂停 3已完成 0出错）。
 */
public class SqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "downloadgdb.db";
    private static final int DB_VERSION = 1;

    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadgdb ("
                + "download_name TEXT, "
                + "download_totalsize TEXT, "
                + "download_state INTEGER, "
                + "item_id TEXT, "
                + "class_id TEXT, "
                + "unit_id TEXT, "
                + "item_pid TEXT, "
                + "item_title TEXT, "
                + "item_remark TEXT, "
                + "item_coverimg TEXT, "
                + "item_url TEXT, "
                + "is_thumbs TEXT, "
                + "item_label TEXT, "
                + "item_Lpicture TEXT, "
                + "item_sort TEXT, "
                + "item_thumbs TEXT, "
                + "is_collection TEXT, "
                + "class_mode TEXT, "
                + "item_duration TEXT, "
                + "collectionNum TEXT, "
                + "item_note TEXT, "
                + "unit_name TEXT, "
                + "is_loop TEXT, "
                + "textbook_cnname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS downloadgdb");
        onCreate(db);
    }

    /**
     * SqliteManager closes the database after each call, from the main thread and from the download
     * thread alike. Each caller gets its own reference, so its close() releases only that one and
     * never closes the database under another thread's query.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }
}
