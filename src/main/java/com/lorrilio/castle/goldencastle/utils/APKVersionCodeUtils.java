/*
 * Reads the installed package's version name for the version check.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装版本的信息
 */
public class APKVersionCodeUtils {

    /**
     * 获取版本名称，取不到时返回 ""
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            // Flag 0 asks for the basic package info only.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName can be null when the manifest sets none, so callers always get a string.
        return verName == null ? "" : verName;
    }
}
