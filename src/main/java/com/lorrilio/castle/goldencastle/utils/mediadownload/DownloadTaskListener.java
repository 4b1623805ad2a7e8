package com.lorrilio.castle.goldencastle.utils.mediadownload;

/**
 * 下载任务监听器
 *
 */
public interface DownloadTaskListener {
    /**
     * 开始下载
     *
     * @param task
     */
    void preDownload(DownloadTask task);

    /**
     * 更新下载进度
     *
     * @param task
     */
    void updateProcess(DownloadTask task);

    /**
     * 下载成功
     *
     * @param task
     */
    void finishDownload(DownloadTask task);

    /**
     * 下载失败
     *
     * @param task
     */
    void errorDownload(DownloadTask task, int errorCode);

    /**
     * 取消下载
     *
     * @param task
     */
    void cancelDownload(DownloadTask task);
}
