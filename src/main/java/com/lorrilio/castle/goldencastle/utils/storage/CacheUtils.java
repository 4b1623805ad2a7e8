/*
 * Caches the logged-in user and the current media book as Gson JSON strings through
 * CommSharedUtil, and builds the download directory for the current member. Each put method writes
 * JSON under a fixed key and the matching get method parses it back, returning null when the
 * stored string is empty. mediaPath reads the member id from the same store, so its path depends
 * on what is saved there.
 */
package com.lorrilio.castle.goldencastle.utils.storage;

import android.content.Context;
import android.text.TextUtils;

import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.entity.UserInfo;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 用户登录的缓存信息
 */
public class CacheUtils {

    /**
     * 将user对象转换成json字符串，进行缓存
     */
    public static void putUserInfoBean(Context context, UserInfo bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        // An empty JSON result is stored as an empty string, which getUserInfoBean treats as no
        // cached user.
        if (!TextUtils.isEmpty(json)) {
            CommSharedUtil.getInstance(context.getApplicationContext()).putString("UserInformation", json);
        } else {
            CommSharedUtil.getInstance(context.getApplicationContext()).putString("UserInformation", "");
        }
    }

    /**
     * 获取缓存的user对象
     */
    public static UserInfo getUserInfoBean(Context context) {
        UserInfo bean = null;

        String json = CommSharedUtil.getInstance(context.getApplicationContext()).getString("UserInformation");
        // TextUtils.isEmpty covers both null and "", so a missing key skips parsing and returns
        // null.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The TypeToken gives the plain UserInfo type, the same as passing UserInfo.class.
            Type type = new TypeToken<UserInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);

        }
        return bean;
    }


    /**
     * 将mediaBook对象转换成json字符串，进行缓存
     */
    public static void putMediaBookBean(Context context, MediaBook bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        // Same rule as the user cache: an empty result becomes "" and reads back as null.
        if (!TextUtils.isEmpty(json)) {
            CommSharedUtil.getInstance(context.getApplicationContext()).putString(Consts.MediaBookInfo, json);
        } else {
            CommSharedUtil.getInstance(context.getApplicationContext()).putString(Consts.MediaBookInfo, "");
        }
    }

    /**
     * 获取缓存的mediaBook对象
     */
    public static MediaBook getMediaBookBean(Context context) {
        MediaBook bean = null;
        String json = CommSharedUtil.getInstance(context.getApplicationContext()).getString(Consts.MediaBookInfo);
        // A missing or empty entry returns null without calling Gson.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<MediaBook>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }
        return bean;
    }

    /**
     * 下载媒体文件路径 SD/files/_3dhfkb45fD3HUFrew/
     */
    public static String mediaPath(Context context) {
        String mediaPath;
        String memberId = CommSharedUtil.getInstance(context).getString(Consts.member_id);
        // With no member id saved, files go under a shared "common" folder instead of a per-member
        // one.
        if (TextUtils.isEmpty(memberId)) {
            memberId = "common";
        }
        // Only the last package segment is used. For the package com.lorrilio.castle.goldencastle,
        // the path ends in .../_3dhfkb45fD3HUFrew/<member id or common>/goldencastle.
        mediaPath = context.getExternalFilesDir("_3dhfkb45fD3HUFrew").getPath() +
                File.separator + memberId+ File.separator + context.getApplicationContext().getPackageName()
                .substring(context.getApplicationContext().getPackageName().lastIndexOf(".") + 1);
        return mediaPath;
    }
}
