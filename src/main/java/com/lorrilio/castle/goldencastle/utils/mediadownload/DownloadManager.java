package com.lorrilio.castle.goldencastle.utils.mediadownload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：一次只下载一个，其余排队等待。
 * <p>
 * Messages to the handler (obj = item url): 4 waiting or started, 1 progress (long "percent" in
 * getData()), 2 paused, 3 finished, 0 error. States stored through SqliteManager: 1 downloading or
 * waiting, 2 paused, 3 done, 0 error. All public methods are called on the main thread.
 */
public class DownloadManager implements DownloadTaskListener {

    private static DownloadManager manager = null;

    private Context context;
    // 下载文件的根目录
    private String downPath;
    // 当前接收下载消息的界面，可以为空
    private Handler handler;
    // One thread runs every task's background work in order, so a resumed task starts writing only
    // after the paused one on the same file has stopped.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // 正在下载的任务
    private DownloadTask current;
    // 等待下载的条目
    private final LinkedList<MediaItem> waiting = new LinkedList<>();
    // 上一次发出的百分比，相同的百分比不再发送
    private long lastPercent = -1;

    private DownloadManager(Context context) {
        this.context = context;
        this.downPath = CacheUtils.mediaPath(context);
        // No task of an earlier run is alive any more, so rows it left downloading are paused.
        SqliteManager sqlite = SqliteManager.getInstance(context);
        for (MediaItem row : sqlite.getAllDownloadInfo()) {
            if (row.getDOWNLOAD_STATE() == 1) {
                sqlite.updateDownloadData(row, 2, row.getDOWNLOAD_TOTALSIZE());
            }
        }
    }

    public synchronized static DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager(context.getApplicationContext());
        }
        return manager;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    /**
     * 设置接收下载消息的handler，传null表示不再接收
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始或继续下载。已在下载或排队的url不会重复加入。
     */
    public void startDownload(MediaItem item) {
        String url = item.getItem_url();
        if (url == null || isDownloading(url)) {
            return;
        }
        SqliteManager.getInstance(context).updateDownloadData(item, 1, "");
        waiting.add(item);
        sendMessage(4, url);
        if (current == null) {
            startNext();
        }
    }

    /**
     * 暂停下载：正在下载的任务被停止，排队的条目被移出队列。已写入的部分留在文件里，继续时从那里接着下。
     */
    public void pauseDownload(String url) {
        if (!stopDownload(url, false)) {
            // Not running or waiting (for example a row whose task ended): only the stored state.
            saveState(url, 2);
        }
        sendMessage(2, url);
    }

    /**
     * 删除下载：停止并移除任务；正在下载的任务停下后再删除它的记录和已下载的部分文件
     */
    public void deleteDownload(String url) {
        stopDownload(url, true);
    }

    /**
     * url是否正在下载或排队等待
     */
    public boolean isDownloading(String url) {
        if (current != null && current.getDownloadUrl().equals(url)) {
            return true;
        }
        for (MediaItem item : waiting) {
            if (url.equals(item.getItem_url())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the running task of url or takes url out of the queue, then starts the next waiting
     * item. A pause stores state 2; a delete removes the row and the file once the stopped task's
     * background work is over. Returns false when url was neither running nor waiting.
     */
    private boolean stopDownload(final String url, final boolean delete) {
        if (current != null && url.equals(current.getDownloadUrl())) {
            final DownloadTask task = current;
            task.cancel(); // cancelDownload clears current
            if (!delete) {
                saveState(url, 2);
            }
            // The stopped task may still store state 1 (or write its file) before its loop ends,
            // so this runs on the same thread after its background work.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (delete) {
                        SqliteManager.getInstance(context).deleteByUrl(url);
                        task.file.delete();
                    } else {
                        saveState(url, 2);
                    }
                }
            });
            startNext();
            return true;
        }
        for (Iterator<MediaItem> it = waiting.iterator(); it.hasNext(); ) {
            if (url.equals(it.next().getItem_url())) {
                it.remove();
                if (!delete) {
                    saveState(url, 2);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the first waiting item, if none is running.
     */
    private void startNext() {
        while (current == null && !waiting.isEmpty()) {
            MediaItem item = waiting.poll();
            try {
                lastPercent = -1;
                current = new DownloadTask(context, item, downPath, this);
                current.executeOnExecutor(executor);
            } catch (IOException e) {
                Log.e("DownloadManager", "cannot create the download file", e);
                current = null;
                saveState(item.getItem_url(), 0);
                sendMessage(0, item.getItem_url());
            }
        }
    }

    /**
     * Stores a state on an existing row only, so a deleted download never comes back.
     */
    private void saveState(String url, int state) {
        SqliteManager sqlite = SqliteManager.getInstance(context);
        MediaItem row = sqlite.getDownloadByUrl(url);
        if (row != null) {
            MediaItem key = new MediaItem();
            key.setItem_url(url);
            sqlite.updateDownloadData(key, state, row.getDOWNLOAD_TOTALSIZE());
        }
    }

    private void sendMessage(int what, String url) {
        sendMessage(what, url, 0);
    }

    private void sendMessage(int what, String url, long percent) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        Message msg = h.obtainMessage(what, url);
        if (what == 1) {
            Bundle bundle = new Bundle();
            bundle.putLong("percent", percent);
            msg.setData(bundle);
        }
        h.sendMessage(msg);
    }

    @Override
    public void preDownload(DownloadTask task) {
        sendMessage(4, task.getDownloadUrl());
    }

    @Override
    public void updateProcess(DownloadTask task) {
        if (task != current) {
            return;
        }
        long percent = task.getDownloadPercent();
        if (percent != lastPercent) {
            lastPercent = percent;
            sendMessage(1, task.getDownloadUrl(), percent);
        }
    }

    @Override
    public void finishDownload(DownloadTask task) {
        if (task != current) {
            return;
        }
        current = null;
        saveState(task.getDownloadUrl(), 3);
        sendMessage(3, task.getDownloadUrl());
        startNext();
    }

    @Override
    public void errorDownload(DownloadTask task, int errorCode) {
        if (task != current) {
            return;
        }
        Log.e("DownloadManager", "download error " + errorCode + ": " + task.getDownloadUrl());
        current = null;
        saveState(task.getDownloadUrl(), 0);
        sendMessage(0, task.getDownloadUrl());
        startNext();
    }

    @Override
    public void cancelDownload(DownloadTask task) {
        if (task == current) {
            current = null;
        }
    }
}
