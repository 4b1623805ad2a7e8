/*
 * Stores download records for media items in the SQLite table "downloadgdb" and reads them back,
 * using the item's URL in download_name as the key. One lazily created instance shares a static
 * helper that opens the database, so getInstance must run before any other call.
 * updateDownloadData looks the URL up first, then either changes the state of an existing row or
 * inserts a full copy of the item. updateData and updateDataReplay change flag columns only on
 * rows that already exist. The read methods rebuild MediaItem objects from the rows, and since
 * every method is synchronized on the one instance, calls run one at a time.
 */
package com.lorrilio.castle.goldencastle.utils.mediadownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.ArrayList;

public class SqliteManager {

    /**
     * Set once in getInstance and used by every method to open the database.
     */
    private static SqliteHelper helper = null;
    private static SqliteManager manager = null;

    private SqliteManager() {
    }

    /**
     * Static synchronized, so it locks on the class and two first calls cannot create two helpers;
     * the helper gets the application context because it lives in a static field and would
     * otherwise hold the caller's context.
     */
    public synchronized static SqliteManager getInstance(Context context) {
        if (manager == null) {
            helper = new SqliteHelper(context.getApplicationContext());
            manager = new SqliteManager();
        }
        return manager;
    }

    /**
     * Insert-or-update keyed by URL: with an existing row only download_state changes and
     * totalSize is ignored; without one a row is inserted with the URL in both download_name and
     * item_url.
     */
    public synchronized void updateDownloadData(MediaItem model, int state, String totalSize) {
        SQLiteDatabase rd = helper.getWritableDatabase();
        Cursor cs = rd.query("downloadgdb", null, "download_name=?",
                new String[]{model.getItem_url()}, null, null, null);
        cs.moveToFirst();
        int count = cs.getCount();
        cs.close();
        // A positive count means at least one row has this URL, and the update below changes every
        // such row.
        if (count > 0) {
            ContentValues cv = new ContentValues();
            cv.put("download_state", state);
            rd.update("downloadgdb", cv, "download_name=?",
                    new String[]{model.getItem_url()});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("download_name", model.getItem_url());
            cv.put("download_totalsize", totalSize);
            cv.put("download_state", state);
            cv.put("item_id", model.getItem_id());
            cv.put("class_id", model.getClass_id());
            cv.put("unit_id", model.getUnit_id());
            cv.put("item_pid", model.getItem_pid());
            cv.put("item_title", model.getItem_title());
            cv.put("item_remark", model.getItem_remark());
            cv.put("item_coverimg", model.getItem_coverimg());
            cv.put("item_url", model.getItem_url());
            cv.put("is_thumbs", model.getIs_thumbs());
            cv.put("item_label", model.getItem_label());
            cv.put("item_Lpicture", model.getItem_Lpicture());
            cv.put("item_sort", model.getItem_sort());
            cv.put("item_thumbs", model.getItem_thumbs());
            cv.put("is_collection", model.getIs_collection());
            cv.put("class_mode", model.getClass_mode());
            cv.put("item_duration", model.getItem_duration());
            cv.put("collectionNum", model.getCollectionNum());
            cv.put("item_note", model.getItem_note());
            cv.put("unit_name", model.getUnit_name());
            cv.put("is_loop", model.getIs_loop());
            cv.put("textbook_cnname", model.getTextbook_cnname());
            rd.insert("downloadgdb", null, cv);
        }
        // Each call opens the database and closes it before returning.
        rd.close();
    }

    /**
     * Changes is_thumbs and is_collection only when a row for the URL exists; for an unknown URL
     * nothing is written and no row is inserted.
     */
    public synchronized void updateData(MediaItem model, String thumbs, String isCollect) {
        SQLiteDatabase rd = helper.getWritableDatabase();
        Cursor cs = rd.query("downloadgdb", null, "download_name=?",
                new String[]{model.getItem_url()}, null, null, null);
        cs.moveToFirst();
        int count = cs.getCount();
        cs.close();
        if (count > 0) {
            ContentValues cv = new ContentValues();
            cv.put("is_thumbs", thumbs);
            cv.put("is_collection", isCollect);
            rd.update("downloadgdb", cv, "download_name=?",
                    new String[]{model.getItem_url()});
        }
    }

    /**
     * Sets is_loop only on an existing row for the URL; an unknown URL leaves the table unchanged.
     */
    public synchronized void updateDataReplay(MediaItem model,String loop) {
        SQLiteDatabase rd = helper.getWritableDatabase();
        Cursor cs = rd.query("downloadgdb", null, "download_name=?",
                new String[]{model.getItem_url()}, null, null, null);
        cs.moveToFirst();
        int count = cs.getCount();
        cs.close();
        if (count > 0) {
            ContentValues cv = new ContentValues();
            cv.put("is_loop", loop);
            rd.update("downloadgdb", cv, "download_name=?",
                    new String[]{model.getItem_url()});
        }
    }

    /**
     * 获取所有下载信息
     */
    public synchronized ArrayList<MediaItem> getAllDownloadInfo() {
        ArrayList<MediaItem> models = new ArrayList<>();
        SQLiteDatabase rd = helper.getWritableDatabase();
        // With no selection this returns every column of every row, so an empty table gives count
        // 0 and an empty list, never null.
        Cursor cs = rd.query("downloadgdb", null, null, null, null, null, null);
        cs.moveToFirst();
        int count = cs.getCount();
        for (int i = 0; i < count; i++) {
            // Each row is reached by its position; columns are looked up by name, so their order
            // in the table does not matter.
            cs.moveToPosition(i);
            MediaItem model = new MediaItem();
            model.setDOWNLOAD_NAME(cs.getString(cs.getColumnIndex("download_name")));
            // The state is read as an int, the same type updateDownloadData writes.
            model.setDOWNLOAD_STATE(cs.getInt(cs.getColumnIndex("download_state")));
            model.setDOWNLOAD_TOTALSIZE(cs.getString(cs.getColumnIndex("download_totalsize")));
            model.setItem_id(cs.getString(cs.getColumnIndex("item_id")));
            model.setClass_id(cs.getString(cs.getColumnIndex("class_id")));
            model.setUnit_id(cs.getString(cs.getColumnIndex("unit_id")));
            model.setItem_pid(cs.getString(cs.getColumnIndex("item_pid")));
            model.setItem_title(cs.getString(cs.getColumnIndex("item_title")));
            model.setItem_remark(cs.getString(cs.getColumnIndex("item_remark")));
            model.setItem_coverimg(cs.getString(cs.getColumnIndex("item_coverimg")));
            model.setItem_url(cs.getString(cs.getColumnIndex("item_url")));
            model.setIs_thumbs(cs.getString(cs.getColumnIndex("is_thumbs")));
            model.setItem_label(cs.getString(cs.getColumnIndex("item_label")));
            model.setItem_Lpicture(cs.getString(cs.getColumnIndex("item_Lpicture")));
            model.setItem_sort(cs.getString(cs.getColumnIndex("item_sort")));
            model.setItem_thumbs(cs.getString(cs.getColumnIndex("item_thumbs")));
            model.setIs_collection(cs.getString(cs.getColumnIndex("is_collection")));
            model.setClass_mode(cs.getString(cs.getColumnIndex("class_mode")));
            model.setItem_duration(cs.getString(cs.getColumnIndex("item_duration")));
            model.setCollectionNum(cs.getString(cs.getColumnIndex("collectionNum")));
            model.setItem_note(cs.getString(cs.getColumnIndex("item_note")));
            model.setUnit_name(cs.getString(cs.getColumnIndex("unit_name")));
            model.setIs_loop(cs.getString(cs.getColumnIndex("is_loop")));
            model.setTextbook_cnname(cs.getString(cs.getColumnIndex("textbook_cnname")));
            models.add(model);
        }
        cs.close();
        rd.close();
        return models;
    }

    // ==== 删除
    // 根据下载url删除记录
    public synchronized int deleteByUrl(String url) {
        SQLiteDatabase rd = helper.getWritableDatabase();
        // Returns the number of rows removed, 0 when no row has this URL.
        int result = rd.delete("downloadgdb", "download_name=?",
                new String[]{url});
        rd.close();
        return result;
    }

    // 删除所有下载表数据
    public synchronized int deleteAll() {
        SQLiteDatabase rd = helper.getWritableDatabase();
        // A null where clause removes every row; the result is how many rows were deleted.
        int result = rd.delete("downloadgdb", null, null);
        rd.close();
        return result;
    }

    /**
     * 根据下载链接获取下载记录
     */
    public synchronized MediaItem getDownloadByUrl(String url) {
        ArrayList<MediaItem> models = new ArrayList<>();
        SQLiteDatabase rd = helper.getWritableDatabase();
        // Only name, state and total size are copied into the result, so the other MediaItem
        // fields keep their defaults.
        Cursor cs = rd.query("downloadgdb", null, "download_name=?",
                new String[]{url}, null, null, null);
        cs.moveToFirst();
        int count = cs.getCount();
        for (int i = 0; i < count; i++) {
            cs.moveToPosition(i);
            MediaItem model = new MediaItem();
            model.setDOWNLOAD_NAME(cs.getString(cs.getColumnIndex("download_name")));
            model.setDOWNLOAD_STATE(cs.getInt(cs.getColumnIndex("download_state")));
            model.setDOWNLOAD_TOTALSIZE(cs.getString(cs.getColumnIndex("download_totalsize")));
            models.add(model);
        }
        cs.close();
        rd.close();
        // Returns null when no row matches; if several rows share the URL, the first in cursor
        // order is returned.
        return models.size() > 0 ? models.get(0) : null;
    }

}
