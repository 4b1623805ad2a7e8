package com.lorrilio.castle.goldencastle.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的 SharedPreferences，基于 application context。
 */
public class CommSharedUtil {

    private static final String SHARED_NAME = "goldencastle_shared";

    private static CommSharedUtil instance;

    private Context appContext;
    private SharedPreferences preferences;

    private CommSharedUtil(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application object: it is made again only if the application differs from
     * the one it was made with.
     */
    public static CommSharedUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (CommSharedUtil.class) {
            if (instance == null || instance.appContext != appContext) {
                instance = new CommSharedUtil(appContext);
            }
        }
        return instance;
    }

    /**
     * An absent key reads as "", never null: the value often goes straight into a form body,
     * and OkHttp refuses null values.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    //不存在时返回0
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
