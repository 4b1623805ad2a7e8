/*
 * Deletes the file at a path and reports success; it returns false for an empty path, a directory,
 * a missing file or a failed delete.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 删除本地文件
 */
public class DeleteFileUtils {

    /**
     * 删除路径所指的文件；路径为空或文件不存在时什么也不做
     *
     * @return 文件是否被删除
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile() is false for a directory or a missing path, so only a regular file reaches
        // delete().
        return file.isFile() && file.delete();
    }
}
