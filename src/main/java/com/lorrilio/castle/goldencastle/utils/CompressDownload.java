package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从全部下载记录中取出一类（音乐或视频）
 */
public class CompressDownload {

    /**
     * Keeps the stored downloads of one kind ("music" is class_mode "0", anything else "1"), in
     * their stored order and with their stored states, each with the path of its file (finished or
     * partial, so a delete removes it). The list, possibly empty but never null, is handed back on
     * the main thread.
     */
    public void getdownloadlist(Context context, String typle, ArrayList<MediaItem> downloads, final CallBack callBack) {
        String mode = "music".equals(typle) ? "0" : "1";
        String folder = "music".equals(typle) ? "mp3" : "mp4";
        final List<MediaItem> result = new ArrayList<>();
        if (downloads != null) {
            for (MediaItem item : downloads) {
                if (mode.equals(item.getClass_mode())) {
                    item.setDownloadPath(CheckDownlaodInfo.filePath(context, folder, item.getDOWNLOAD_NAME()));
                    result.add(item);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.getdownloadItems(result);
            }
        });
    }

    public interface CallBack {
        void getdownloadItems(List<MediaItem> mediaItems);
    }
}
