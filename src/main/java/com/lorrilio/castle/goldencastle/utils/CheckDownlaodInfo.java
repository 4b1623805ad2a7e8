package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.request.AnitaskCallBack;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 给服务器返回的媒体条目标上本地的下载状态
 */
public class CheckDownlaodInfo {

    /**
     * Marks each item with its stored download state (no row gives 0) and its url as
     * DOWNLOAD_NAME. A finished item whose file is still there also gets the file path; one whose
     * file is gone counts as not downloaded. The same list is handed back on the main thread.
     *
     * @param typle "music" looks in the mp3 folder, anything else in mp4
     */
    public void checkDownlaodMusicItem(Context context, final List<MediaItem> items, String typle, final AnitaskCallBack callBack) {
        String folder = "music".equals(typle) ? "mp3" : "mp4";
        Map<String, MediaItem> stored = new HashMap<>();
        for (MediaItem row : SqliteManager.getInstance(context).getAllDownloadInfo()) {
            stored.put(row.getDOWNLOAD_NAME(), row);
        }
        if (items != null) {
            for (MediaItem item : items) {
                MediaItem row = item.getItem_url() == null ? null : stored.get(item.getItem_url());
                item.setDownloadPath("");
                if (row == null) {
                    item.setDOWNLOAD_STATE(0);
                    continue;
                }
                item.setDOWNLOAD_NAME(row.getDOWNLOAD_NAME());
                item.setDOWNLOAD_STATE(row.getDOWNLOAD_STATE());
                if (row.getDOWNLOAD_STATE() == 3) {
                    String path = filePath(context, folder, item.getItem_url());
                    if (new File(path).isFile()) {
                        item.setDownloadPath(path);
                    } else {
                        item.setDOWNLOAD_STATE(0);
                    }
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.getMusicItems(items);
            }
        });
    }

    /**
     * The file DownloadTask writes for url: the download folder, then mp3 (music) or mp4
     * (video), then the url with every '/' removed.
     */
    static String filePath(Context context, String folder, String url) {
        return CacheUtils.mediaPath(context) + "/" + folder + "/" + CommonUtils.deleteCharString(url, '/');
    }
}
