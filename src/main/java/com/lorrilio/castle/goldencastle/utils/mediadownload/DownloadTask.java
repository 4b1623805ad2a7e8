/*
 * Downloads one media item over HTTP into a per-mode folder on an AsyncTask, resuming from the
 * bytes already in the local file. The constructor picks the target file. onPreExecute stamps the
 * start time and notifies the listener, and doInBackground runs download(). download() probes the
 * length, records it through SqliteManager, then reopens with a Range request and streams the body
 * through copy(). Each write in the inner RandomAccessFile subclass publishes a running byte count
 * that onProgressUpdate turns into percent and speed. The interrupt and isCancel flags are shared
 * by cancel(), the copy loop and onPostExecute, which passes the result code to the listener.
 */
package com.lorrilio.castle.goldencastle.utils.mediadownload;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {
    // 缓冲区大小
    static final int BUFFER_SIZE = 1024 * 8;
    // 日志输出的附加标签
    private String secondTag = DownloadTask.class.getCanonicalName() + "|<-->|>>";
    // 当前的上下文对象
    Context context = null;
    // 下载列表的item对象
    MediaItem item = null;
    // 下载地址
    String url = "";
    // 存放的文件
    File file = null;
    // 下载任务监听器
    DownloadTaskListener listener = null;
    // 下载大小
    long downloadSize = 0;
    // 之前已下载大小
    long previousFileSize = 0;
    // 文件内容的长度
    long totalSize = 0;
    // 下载的百分比
    int downloadPercent = 0;
    // 网络下载速度
    int networkSpeed = 0;
    // 开始下载的时间
    long previousTime = 0;
    // 从开始下载到本次回调所用的时间
    long totalTime = 0;
    // http请求链接对象
    HttpURLConnection urlConn = null;
    // 是否中断
    boolean interrupt = false;
    // 是否取消下载
    boolean isCancel = false;

    /**
     * Files are sorted by class_mode. "0" goes to mp3, "1" goes to mp4, and any other value
     * goes to mp3d.
     */
    public DownloadTask(Context context, MediaItem item, String saveDir, DownloadTaskListener listener) throws IOException {
        this.context = context;
        this.item = item;
        this.url = item.getItem_url();
        this.listener = listener;
        // The local name is derived from the URL, and the resume logic in download() treats any
        // bytes already in this file as earlier progress.
        String fileName = CommonUtils.deleteCharString(url,'/');
        String path = saveDir;
        if (item.getClass_mode().equals("0")) {
            path = path + "/mp3";
        } else if (item.getClass_mode().equals("1")) {
            path = path + "/mp4";
        } else {
            path = path + "/mp3d";
        }
        File filePtah = new File(path);
        if (!filePtah.exists()) {
            filePtah.mkdirs();
        }

        this.file = new File(filePtah, fileName);
        // An empty file is created when none exists, so a first download sees file.length() of 0
        // and starts at byte 0.
        if (!this.file.exists()) {
            this.file.createNewFile();
        }
    }

    /**
     * 获取当前的下载链接
     *
     * @return
     */
    public String getDownloadUrl() {
        return this.url;
    }

    /**
     * 获取当前的下载对象
     *
     * @return
     */
    public MediaItem getMediaItem() {
        return this.item;
    }

    /**
     * 百分比
     *
     * @return
     */
    public long getDownloadPercent() {
        return downloadPercent;
    }

    /**
     * 获取下载数据总大小
     *
     * @return
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * 获取下载网络速度
     *
     * @return
     */
    public long getDownloadSpeed() {
        return networkSpeed;
    }

    /**
     * 获取回调所用的时间
     *
     * @return
     */
    public long getTotalTime() {
        return totalTime;
    }

    protected Integer doInBackground(Void... params) {
        return download();
    }

    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // After cancel() the listener has already received cancelDownload, so neither finish nor
        // error is reported. Otherwise any nonzero code from download() (1, 2 or 4) goes to
        // errorDownload.
        if (this.isCancel) {
            //取消下载
        } else {
            if (this.listener != null) {
                if (result != 0) {//下载错误
                    this.listener.errorDownload(this, result);
                } else {
                    this.listener.finishDownload(this);
                }
            }
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Start time that onProgressUpdate subtracts to get totalTime and the speed.
        this.previousTime = System.currentTimeMillis();
        if (this.listener != null) {
            this.listener.preDownload(this);
        }
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only one-value updates, the running byte counts from ProgressReportingRandomAccessFile,
        // are handled; the two-value call made before copying is passed over.
        if (values.length <= 1) {
            this.totalTime = System.currentTimeMillis() - this.previousTime;
            this.downloadSize = values[0];
            // Percent counts bytes from earlier runs plus this session: with previousFileSize
            // 1000, downloadSize 500 and totalSize 3000, (1500 * 100) / 3000 gives 50.
            this.downloadPercent = (int) ((this.downloadSize + this.previousFileSize) * 100 / this.totalSize);
            // Speed is this session's bytes per millisecond since onPreExecute, e.g. 8192 bytes
            // after 4 ms gives 2048.
            this.networkSpeed = (int) (downloadSize / totalTime);
            if (this.listener != null && !this.isCancel) {
                this.listener.updateProcess(this);
            }
        }
    }

    protected void onCancelled() {
        super.onCancelled();
        // Setting interrupt stops the copy loop before its next read, so download() returns 2,
        // while isCancel keeps onPostExecute and later progress updates from reaching the
        // listener.
        this.isCancel = true;
        this.interrupt = true;
        if (this.listener != null) {
            this.listener.cancelDownload(this);
        }
    }


    /**
     * Used for both connections in download(), and must run before connect(); the connect timeout
     * is 10 seconds.
     */
    private void setDefaultProperties() throws IOException {
        this.urlConn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
        this.urlConn.setRequestMethod("GET");
        this.urlConn.setInstanceFollowRedirects(true);
        this.urlConn.setConnectTimeout(10000);
    }

    /**
     * 下载资源
     *
     * @return 0 完成，1 存储空间不足，2 下载被中断，4 出错或文件长度无效
     */
    private int download() {
        try {
            URL myURL = new URL(this.url);
            this.urlConn = (HttpURLConnection) myURL.openConnection();
            this.setDefaultProperties();
            this.urlConn.connect();// 连接
            // This first request only learns the status and content length; its body is never
            // read.
            int responseCode = this.urlConn.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                return 4; // 非2xx回复是出错，不是完成
            }
            //文件总长度
            this.totalSize = this.urlConn.getContentLength();
            //将下载数据总大小存入数据库
            SqliteManager.getInstance(this.context).updateDownloadData(this.item, 1, this.totalSize + "");

            // A local file exactly as long as the server's copy counts as finished without a
            // second request.
            if (file.length() > 0 && totalSize > 0 && totalSize == file.length()) {
                /**
                 * 不需要下载了
                 */
                Log.e("dou361_down", secondTag + "文件已经下载完成");
                this.urlConn.disconnect();
                this.urlConn = null;
                return 0;
            }

            // 长度未知或本地文件不小于服务器文件
            if (totalSize <= 0 || totalSize <= file.length()) {
                // Equal lengths already returned above, so with a known length this is reached
                // only when the local file is larger.
                return 4;
            }

            // The bytes already on disk set both the start of the range request and, when the
            // server honours the range, the write offset.
            previousFileSize = file.length();//已下载多少大小
            Log.e("已下载", "断点续传++++" + previousFileSize);
            this.urlConn.disconnect();
            // A second connection is needed because the Range header must be set before
            // connecting, and the first one is already connected.
            this.urlConn = (HttpURLConnection) myURL.openConnection();

            // For a 1000-byte local file this sends bytes=1000-, asking for everything after the
            // first 1000 bytes.
            this.urlConn.setRequestProperty("RANGE", "bytes=" + previousFileSize + "-");// 设置下载的位置
            this.setDefaultProperties();
            this.urlConn.connect();
            responseCode = this.urlConn.getResponseCode(); // 某些服务器不支持断点续传功能
            if (responseCode < 200 || responseCode >= 300) {
                return 4; // 非2xx回复是出错，不是完成
            }
            // 206 means the range was honoured; any other 2xx is taken as the whole file, so
            // copy() seeks to offset 0 and overwrites.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                previousFileSize = 0; // 不支持断点续传时回复是整个文件，从头写起
            }
            // 查看sd卡的存储空间是否够用
            if (CommonUtils.getAvailableStorage() < (totalSize - file.length())) {
                // The check uses the bytes still missing by local length; code 1 is returned
                // before anything is written.
                this.interrupt = true;
                this.urlConn.disconnect();
                this.urlConn = null;
                return 1; // 空间不足
            }

            InputStream is = this.urlConn.getInputStream();
            // Read-write mode keeps the earlier bytes; copy() seeks to the write offset and closes
            // this file.
            RandomAccessFile tmpFile = new ProgressReportingRandomAccessFile(file, "rw");
            // RandomAccessFile允许程序任意从文件的什么位置开始读写。
            publishProgress(0, (int) this.totalSize);
            this.copy(is, tmpFile);
            // copy() sets interrupt only on a read or write failure or after cancel(), so that
            // flag, not the byte count, decides between 2 and 0.
            return this.interrupt ? 2 : 0;
        } catch (IOException e) {
            // Malformed URLs, connection errors and a failure to open the file all end here as
            // code 4.
            Log.e("dou361_down", secondTag, e);
            return 4;
        } finally {
            // Covers every return; paths that already disconnected set urlConn to null so this is
            // skipped.
            if (this.urlConn != null) {
                this.urlConn.disconnect();
                this.urlConn = null;
            }
        }
    }

    private int copy(InputStream input, RandomAccessFile output) {
        // Totals the bytes copied in this call and is returned.
        int size = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(input, BUFFER_SIZE);
        try {
            // Writing starts at previousFileSize: after the partial data when the range was
            // honoured, at the start of the file when the whole file is sent again.
            output.seek(previousFileSize);
            // InputStream.read(byte[] b, int off, int len) 将输入流中最多 len 个数据字节读入 byte 数组
            int count = 0;
            // interrupt is checked before each read, so a cancel stops the copy within one buffer
            // of at most 8192 bytes.
            while (!this.interrupt && -1 != (count = bis.read(buffer, 0, BUFFER_SIZE))) {
                output.write(buffer, 0, count);
                size += count;
            }
        } catch (IOException e) {
            Log.e("dou361_down", secondTag, e);
            // A failed read or write ends the copy and makes download() return 2.
            this.interrupt = true;
        } finally {
            // 关闭流
            try {
                // Each close has its own try so that one failure does not stop the others.
                output.close();
            } catch (IOException e) {
                Log.e("dou361_down", secondTag, e);
            }
            try {
                bis.close();
            } catch (IOException e) {
                Log.e("dou361_down", secondTag, e);
            }
            try {
                input.close();
            } catch (IOException e) {
                Log.e("dou361_down", secondTag, e);
            }
        }
        return size;
    }

    /**
     * 取消当前下载
     */
    public void cancel() {
        // Called directly rather than through AsyncTask.cancel, so the background thread keeps
        // running until the copy loop sees interrupt, while the listener hears cancelDownload at
        // once on the calling thread.
        this.onCancelled();
    }

    private class ProgressReportingRandomAccessFile extends RandomAccessFile {
        /**
         * Bytes written through this object, so each published value is this session's total,
         * excluding previousFileSize.
         */
        private int process = 0;

        public ProgressReportingRandomAccessFile(File file, String mode) throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            process += count;
            // Publishes once per write, one value per buffer, which onProgressUpdate accepts as a
            // byte count.
            publishProgress(process);
        }
    }
}
