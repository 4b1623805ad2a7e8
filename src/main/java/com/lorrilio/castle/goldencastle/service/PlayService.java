/*
 * Plays a list of MediaItem entries in the background with one MediaPlayer, and keeps a
 * notification with previous, play/pause, next and close buttons. Callers bind through PlayBinder
 * to get the instance and hand it a list and index with setMusicList. play() then prepares the
 * chosen item asynchronously, and the prepared listener starts it and builds the notification when
 * none exists yet. Progress, track changes, pause, play and sleep-timer ticks go out as local
 * broadcasts, while notification buttons come back as system broadcasts to MusicInfoReceiver.
 * Track choice in nextPlay and prePlay follows playMode, and a CountDownTimer pauses playback when
 * a chosen number of minutes runs out.
 */
package com.lorrilio.castle.goldencastle.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.activity.MusicPlayActivity;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.entity.TimeInfo;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.Consts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as its own completion listener in onCreate, so the end of each track moves playback
 * on through onCompletion.
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    private final static String TAG = "Service";
    private List<MediaItem> musicList; // 专辑列表
    private List<TimeInfo> timeInfos; // 计时数据
    private MediaItem mediaItem; // MediaItem
    /**
     * Index into musicList of the current item; nextPlay, prePlay and the list setters keep
     * mediaItem equal to musicList.get(position).
     */
    private int position; // MediaItem的position
    private Context mContext;
    /**
     * Static, so every instance shares it; play() sets it true when preparing starts and only
     * stopPlayCourrentMuisc sets it false, independently of mPlayState.
     */
    public static boolean isPlaying = false; // 是否有在播放音乐
    private String playUrl = ""; // 当前播放音乐的Url
    private TimeInfo info;
    /**
     * Index into timeInfos of the chosen sleep-timer option, set by setTimeeInfo; 0 means no
     * countdown.
     */
    public int positin;
    /**
     * Set true by onCompletion just before it calls nextPlay, so nextPlay can tell a finished
     * track from a manual skip; play() clears it again.
     */
    private boolean isPlayComplet;

    /**
     * service和activity 通信 ，
     */
    private Timer timer;
    private TimerTask task;
    private LocalBroadcastManager localBroadcastManager;
    private CountDownTimer taskTime;
    /**
     * 音乐播放类型
     */
    private String playMode = Consts.playmode_order;
    private static final int Notification_Id = 121;
    /**
     * 通知栏
     */
    public NotificationManager mNotificationManager;
    private RemoteViews mRemoteViews;
    private NotificationCompat.Builder mBuilder = null;
    private NotificationChannel mNotificationChannel = null;
    /**
     * 广播
     **/
    private MusicInfoReceiver receivers;
    /**
     * 随机数
     */
    private Random random;
    /**
     * 获取数据的次切
     */
    private int cont = 0;
    /**
     * 初始化状态
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    /**
     * Tracks the player's state as this class drives it: IDLE until a track is prepared, then
     * PREPARING, PLAYING or PAUSE; stop() returns it to IDLE.
     */
    private int mPlayState = STATE_IDLE;
    /**
     * 初始化mediaplayer
     */
    private MediaPlayer mPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Created here and reused; play() makes a new one only if this field was released and
        // nulled.
        mPlayer = new MediaPlayer();
        random = new Random();
        //设置完成的监听事件
        mPlayer.setOnCompletionListener(this);
        //初始化对象
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //注册4个广播
        RegistBroadcastReceiver();
        // The progress task runs its first check immediately, so the player and the broadcast
        // manager must exist before this call.
        setProgressUpdata();
        // Fills timeInfos, which setTimeeInfo and getTimeData rely on.
        setTimeData();
    }

    //注册4个广播
    private void RegistBroadcastReceiver() {
        // These actions come from the notification buttons' PendingIntents built in
        // createNotification; those are system broadcasts, so the receiver is registered with the
        // context, not the local manager.
        receivers = new MusicInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.NOTIFICATION_MUSIC_DELETE);
        filter.addAction(Consts.NOTIFICATION_MUSIC_NEXT);
        filter.addAction(Consts.NOTIFICATION_MUSIC_PLAYORPAUSE);
        filter.addAction(Consts.NOTIFICATION_MUSIC_PRE);
        registerReceiver(receivers, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every one of them returns this same service instance.
        return new PlayBinder();
    }

    //绑定这个Service
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaces the list when the start intent carries one, without touching position or
        // mediaItem.
        if (intent != null && intent.hasExtra(Consts.musicplayservice))
            musicList = (List<MediaItem>) intent.getSerializableExtra(Consts.musicplayservice);
        // Not sticky: if the system kills the process, the service is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }

    /**
     * 准备播放音乐
     */
    public void play() {
        if (mediaItem != null) {
            isPlayComplet = false;
            // A non-empty download path wins over the item URL, so a downloaded track plays from
            // that path.
            String url = TextUtils.isEmpty(mediaItem.getDownloadPath()) ? mediaItem.getItem_url() : mediaItem.getDownloadPath();
            if (isPlaying && playUrl != null) {
                //不为空播放，停止播放新的
                stopPlayCourrentMuisc();
            }
            // 播放音乐
            try {
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }
                // reset returns the player to idle, the only state in which setDataSource is
                // allowed, whether it was playing, paused or finished.
                mPlayer.reset();
                mPlayer.setDataSource(url);
                // Preparation continues in the background, and mPreparedListener starts playback
                // once it completes.
                mPlayer.prepareAsync();
                mPlayState = STATE_PREPARING;
                mPlayer.setOnPreparedListener(mPreparedListener);
                mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                isPlaying = true;
                playUrl = url;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    //停止播放当前音乐
    public void stopPlayCourrentMuisc() {
        // Clears only the flags; the player itself keeps going until play() resets it.
        isPlaying = false;
        playUrl = null;
    }


    //初始化时间数据
    private void setTimeData() {
        timeInfos = new ArrayList<>();
        // Index 0 is the no-timer option and starts out selected; the other entries hold a minute
        // count that setTimeeInfo parses, and their second field holds the remaining-time text.
        timeInfos.add(new TimeInfo("不开启", "", true));
        timeInfos.add(new TimeInfo("15", "", false));
        timeInfos.add(new TimeInfo("30", "", false));
    }

    public List<TimeInfo> getTimeData() {
        return timeInfos;
    }

    //获取一个数据
    public TimeInfo getTimeInfo() {
        // The option last chosen in setTimeeInfo, or null before any choice; its remaining-time
        // text is refreshed on each countdown tick.
        return info;
    }

    private void setProgressUpdata() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs every second on the Timer's own thread from onCreate until onDestroy, but
                // reports only while the player is actually playing.
                if (mPlayer.isPlaying()) {
                    int total = mPlayer.getDuration();
                    int current = mPlayer.getCurrentPosition();
                    Log.i(TAG, current + "");
                    // Skips the broadcast once the position equals the duration; listeners receive
                    // total and current in milliseconds.
                    if (current != total) {
                        Intent intent = new Intent(Consts.ACTION_UPDATE_MUSIC_PROGRESS);
                        intent.putExtra("total", total);
                        intent.putExtra("current", current);
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }

            }
        };
        // Delay 0 and period 1000 ms: the first check runs at once, then once per second.
        timer.schedule(task, 0, 1000);
    }

    /**
     * 播放音乐完成的监听事件
     *
     * @param completion
     */
    @Override
    public void onCompletion(MediaPlayer completion) {
        Log.e("onCompletion-->", "onCompletion 100%");
        // Set before nextPlay so that its repeat branch keeps the same position; the broadcast
        // then tells the UI that the track changed.
        isPlayComplet = true;
        nextPlay();
        Intent intent = new Intent(Consts.ACTION_MUSIC_NEXT);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Cd列表
     *
     * @param position 点击位置的下标
     */
    public void setMusicList(List<MediaItem> list, int position) {
        // position must be a valid index of list, or musicList.get throws; every item is unmarked
        // before the chosen one is marked.
        this.position = position;
        this.musicList = list;
        if (musicList != null) {
            for (MediaItem item : musicList) {
                item.setPlaying(false);
            }
            this.mediaItem = musicList.get(position);
            mediaItem.setPlaying(true);
            if (mediaItem != null) {
                // Starts the chosen item at once, replacing whatever was playing.
                play();
            }
        }
    }

    /**
     * FM和其他底部切歌
     */
    public void setMusicListNoPlay(List<MediaItem> list, int posituin) {
        this.musicList = list;
        // Clamps an index past the end to the last item, so a list of 3 with index 5 selects index
        // 2; unlike setMusicList, this does not call play().
        if (musicList.size() > posituin)
            this.position = posituin;
        else
            this.position = musicList.size() - 1;
        if (musicList != null) {
            for (MediaItem item : musicList) {
                item.setPlaying(false);
            }
            this.mediaItem = musicList.get(position);
            if (this.mediaItem != null) {
                mediaItem.setPlaying(true);
            }
        }
    }

    /**
     * 集合
     */
    public void setMusicList(List<MediaItem> list) {
        // Keeps mediaItem and position as they are, so mediaItem must already have been set by an
        // earlier call; only that item is marked as playing again.
        this.musicList = list;
        if (musicList != null) {
            for (MediaItem item : musicList) {
                item.setPlaying(false);
            }
            mediaItem.setPlaying(true);
        }
    }

    /**
     * 播放模式
     */
    public void setMusicPlayTyple(String playTyple) {
        this.playMode = playTyple;
    }

    /**
     * 获取播放模式
     */
    public String getMusicPlayTyple() {
        return this.playMode;
    }

    /**
     * 获取音乐列表
     *
     * @return
     */
    public List<MediaItem> getMusicList() {
        // Creates an empty list on first access so callers never receive null; cont only counts
        // calls for the log line.
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        LogUtil.e(TAG, "获取次数 ++：" + cont++);
        return musicList;
    }

    /**
     * 获得当前的 MediaItem
     */
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * 获取当前播放的position
     */
    public int getMediaPosition() {
        return position;
    }

    /**
     * 重置position
     */
    public void setMediaPosition(int position) {
        // Changes only the index; mediaItem stays as it was until the next nextPlay, prePlay or
        // list setter.
        this.position = position;
    }

    /**
     * 播放下一首
     */
    public void nextPlay() {
        if (position < musicList.size()) {
            if (playMode == Consts.playmode_order) {
                // Order mode wraps around: with 5 items, position 4 becomes 0.
                position = position == musicList.size() - 1 ? 0 : position + 1;
            } else if (playMode == Consts.playmode_random) {
                // Random mode steps like order mode for lists under 3 items; with more, any index
                // may come up, including the current one.
                if (musicList.size() < 3) {
                    position = position == musicList.size() - 1 ? 0 : position + 1;
                } else {
                    position = random.nextInt(musicList.size());
                }
            } else {
                // Any other mode advances only on a manual skip; after onCompletion the index
                // stays, so the same item plays again.
                if (!isPlayComplet)
                    position = position == musicList.size() - 1 ? 0 : position + 1;
            }
            // Only the new item ends up marked as playing.
            for (MediaItem item : musicList) {
                item.setPlaying(false);
            }
            this.mediaItem = musicList.get(position);
            mediaItem.setPlaying(true);
            // play() drops the old track and prepares this one.
            play();
        }
    }

    /**
     * 播放上一首
     */
    public void prePlay() {
        if (position < musicList.size()) {
            // Every mode other than random steps back with wraparound, so with 5 items position 0
            // becomes 4; the repeat mode gets no special case here.
            if (playMode.equals(Consts.playmode_random)) {
                if (musicList.size() < 3) {
                    position = position == 0 ? musicList.size() - 1 : position - 1;
                } else {
                    position = random.nextInt(musicList.size());
                }
            } else {
                position = position == 0 ? musicList.size() - 1 : position - 1;
            }
            for (MediaItem item : musicList) {
                item.setPlaying(false);
            }
            this.mediaItem = musicList.get(position);
            mediaItem.setPlaying(true);
            play();
        }
    }


    /**
     * 删除后修改删除状态
     *
     * @param mediaItem
     */
    public void ChangeDeleteDownloadStaus(MediaItem mediaItem) {
        if (musicList.size() == 0) {
            return;
        }
        int length = musicList.size();
        for (int i = 0; i < length; i++) {
            MediaItem media = musicList.get(i);
            // 3: 已下载完成
            if (media.getDOWNLOAD_STATE() != 3) {
                continue;
            }
            // Only items already in state 3 can match; the first one with the same item_id goes
            // back to state 0 with an empty path, so play() falls back to its item URL.
            String item_id = media.getItem_id();
            if (item_id.equals(mediaItem.getItem_id())) {
                media.setDOWNLOAD_STATE(0);
                media.setDownloadPath("");
                break;
            }
        }
    }

    /**
     * 更改下载状态
     *
     * @param mediaItem
     */
    public void ChangeDownloadStaus(MediaItem mediaItem) {
        if (musicList.size() == 0) {
            return;
        }
        int length = musicList.size();
        for (int i = 0; i < length; i++) {
            MediaItem media = musicList.get(i);
            // Marks the first not-yet-downloaded item with the same item_id as state 3; any later
            // items with that id are left as they are.
            if (media.getDOWNLOAD_STATE() == 3) {
                continue;
            }
            String item_id = media.getItem_id();
            if (item_id.equals(mediaItem.getItem_id())) {
                media.setDOWNLOAD_STATE(3);
                break;
            }
        }
    }

    /**
     * 收藏更新数据
     */
    public void ChangePlayMediaItemCollection(MediaItem mediaItem) {
        if (musicList.size() == 0) {
            return;
        }
        int length = musicList.size();
        for (int i = 0; i < length; i++) {
            MediaItem media = musicList.get(i);
            // Copies both the collection flag and the download state from the given item onto the
            // first list entry with the same item_id.
            String item_id = media.getItem_id();
            if (item_id.equals(mediaItem.getItem_id())) {
                media.setIs_collection(mediaItem.getIs_collection());
                media.setDOWNLOAD_STATE(mediaItem.getDOWNLOAD_STATE());
                break;
            }
        }
    }


    /**
     * 滑动进度条
     *
     * @param msec
     */
    public void seekToPosition(int msec) {
        // msec is an offset in milliseconds from the start of the track, the same unit as the
        // progress broadcast.
        mPlayer.seekTo(msec);
    }

    /**
     * 暂停或者开始
     */
    public void startOrPause() {
        // The choice follows the player's real state rather than mPlayState; a track still
        // preparing is left for onPrepared to start. The notification icon is refreshed after
        // either change.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayState = STATE_PAUSE;
            Intent intent = new Intent(Consts.ACTION_MUSIC_PAUSE);
            localBroadcastManager.sendBroadcast(intent);
            showNotification();
        } else if (!isPreparing()) {
            mPlayer.start();
            mPlayState = STATE_PLAYING;
            Intent intent = new Intent(Consts.ACTION_MUSIC_PLAY);
            localBroadcastManager.sendBroadcast(intent);
            showNotification();
        }
    }

    //开始播放音乐
    private void start() {
        // Acts only from the preparing or paused state; an idle or already playing player is left
        // alone.
        if (isPreparing() || isPausing()) {
            mPlayer.start();
            mPlayState = STATE_PLAYING;
        }
    }

    //停止播放
    public void stopPlaying() {
        if (mPlayer != null) {
            // Stops the player without changing mPlayState, so isPlaying() and the other state
            // checks still report the earlier state.
            mPlayer.stop();
        }
    }

    //重置播放器
    public void stop() {
        // Does nothing when already idle; otherwise it resets the player and empties musicList,
        // which is the same list object the caller handed in.
        if (!isIdle()) {
            mPlayer.reset();
            mPlayState = STATE_IDLE;
            musicList.clear();
            if (null != mNotificationManager) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Deleting the channel and nulling both fields makes the next onPrepared
                    // rebuild the channel and the notification from scratch.
                    mNotificationManager.deleteNotificationChannel("defaultId");
                    mNotificationChannel = null;
                }
                mNotificationManager.cancel(Notification_Id);
                mNotificationManager = null;
            }
        }
    }

    //播放器的状态
    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mPlayState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isIdle() {
        return mPlayState == STATE_IDLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The Timer is cancelled first, so no further progress check is scheduled against a
        // released player.
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;
        if (taskTime != null) {
            taskTime.cancel();
            taskTime = null;
        }
        // Pairs with the registerReceiver call in onCreate.
        if (receivers != null)
            unregisterReceiver(receivers);
        if (null != mNotificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.deleteNotificationChannel("defaultId");
            }
            mNotificationManager.cancel(Notification_Id);
            mNotificationManager = null;
        }
        Log.e(TAG, "onDestroy: " + getClass().getSimpleName());
    }


    /**
     * 停止播放并且退出
     */
    public void quit() {
        // stop() clears the player and the notification, then stopSelf ends the service once no
        // clients remain bound.
        stop();
        stopSelf();
    }

    /**
     * 设置计时的初始数据
     */
    public void setTimeeInfo(int positiones) {
        this.positin = positiones;
        // Each option's remaining-time text is cleared and only the chosen index is marked;
        // positiones must be 0 to 2.
        for (int i = 0; i < timeInfos.size(); i++) {
            timeInfos.get(i).setUrplusTime("");
            if (positin == i) {
                timeInfos.get(i).setChoiced(true);
            } else {
                timeInfos.get(i).setChoiced(false);
            }
        }
        info = timeInfos.get(positin);
        if (positin == 0) {
            info.setUrplusTime("");
            if (taskTime != null) {
                taskTime.cancel();
                taskTime = null;
            }
        } else {
            // The option's text is a minute count, so 15 gives 15 * 60000 = 900000 ms.
            setCountData(Long.valueOf(info.getTime()) * 60000);
        }
    }

    /**
     * 计时任务
     */
    private void setCountData(long total) {
        // Cancelling first keeps only one countdown, so choosing 30 minutes while 15 are running
        // restarts from 30.
        if (taskTime != null) {
            taskTime.cancel();
            taskTime = null;
        }
        taskTime = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // About once a second, the remaining time is stored on info as text and listeners
                // are told to reread it through getTimeInfo.
                String time = getTimeText(millisUntilFinished);
                info.setUrplusTime(time);
                LogUtil.e(TAG, "timeshow" + time);
                Intent intent = new Intent(Consts.ACTION_TIME_CHANGE);
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
                // Resetting to index 0 also cancels this countdown and clears its text. The UI is
                // told before playback is paused as by the pause button, so play resumes it.
                setTimeeInfo(0);
                Intent intent = new Intent(Consts.ACTION_TIME_FINISH);
                localBroadcastManager.sendBroadcast(intent);
                if (mPlayer.isPlaying()) {
                    startOrPause();
                }
            }
        };
        taskTime.start();
    }

    /****************************************通知栏相关*************************************************************************************/
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            //准备完成，/start()
            if (isPreparing()) {
                // Starts playback only while the state is still PREPARING, and sends the prepared
                // item along with the broadcast.
                start();
                Log.e("onPrepareUpdate--->", "时间" + System.currentTimeMillis());
                Intent intent = new Intent(Consts.ACTION_MUSIC_PREPARE);
                intent.putExtra(Consts.ServiceMediaItem, mediaItem);
                localBroadcastManager.sendBroadcast(intent);
                // The notification is built on the first prepared track, and again after stop()
                // has nulled the manager.
                if (null == mNotificationManager) {
                    createNotification();
                    Log.e("onPrepareUpdate--->", "通知创建了" + mNotificationManager.toString());
                }
                showNotification();
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Buffering is only logged; percent runs from 0 to 100.
            Log.e("onBufferingUpdate--->", "缓冲" + percent + "%");
        }
    };


    //创建通知栏
    private void createNotification() {
        // Drops any earlier view set, so each build starts from a fresh layout.
        if (null != mRemoteViews) {
            mRemoteViews.removeAllViews(R.layout.normal_notification);
            mRemoteViews = null;
        }
        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.normal_notification);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O on, a notification needs a channel; the same id is used by the builder
        // and is deleted in stop and onDestroy.
        if (mNotificationChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannel = new NotificationChannel("defaultId", "格德堡", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }
        // The builder is created once and kept for the rest of the service's life.
        if (mBuilder == null) {
            //用NotificationCompat.Builder构造通知
            mBuilder = new NotificationCompat.Builder(mContext, "defaultId").setSmallIcon(R.mipmap.logo)
                    .setContentTitle("格德堡CD正在播放...")
                    .setContent(mRemoteViews)
                    .setOnlyAlertOnce(false)
                    .setAutoCancel(false)
                    .setOngoing(true);
        }
        //点击通知触发
        Intent mainIntent = new Intent(this, MusicPlayActivity.class);
        // Tapping the cover or the title opens the player screen.
        PendingIntent pi = PendingIntent.getActivity(this, 123, mainIntent, 0);
        mBuilder.setContentIntent(pi);
        mRemoteViews.setOnClickPendingIntent(R.id.notif_Img, pi);
        mRemoteViews.setOnClickPendingIntent(R.id.notif_Name, pi);

        //下一首
        Intent nextMusicIntent = new Intent(Consts.NOTIFICATION_MUSIC_NEXT);
        // Each button gets its own action and request code, and its broadcast reaches the
        // MusicInfoReceiver registered in onCreate.
        PendingIntent nextMusicPi = PendingIntent.getBroadcast(mContext, 0, nextMusicIntent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.ivNotifnext, nextMusicPi);

        //播放或者暂停
        Intent playMusicIntent = new Intent(Consts.NOTIFICATION_MUSIC_PLAYORPAUSE);
        PendingIntent playMusicPi = PendingIntent.getBroadcast(mContext, 1, playMusicIntent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.ivNotifplayorpause, playMusicPi);


        //上一首
        Intent lastMusicIntent = new Intent(Consts.NOTIFICATION_MUSIC_PRE);
        PendingIntent lastMusicPi = PendingIntent.getBroadcast(mContext, 2, lastMusicIntent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.ivNotifpre, lastMusicPi);


        //关闭
        Intent cancelNotifyIntent = new Intent(Consts.NOTIFICATION_MUSIC_DELETE);
        PendingIntent cancelNotifyPi = PendingIntent.getBroadcast(mContext, 3, cancelNotifyIntent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.clear_notif, cancelNotifyPi);

    }

    private String getTimeText(long millisUntilFinished) {
        // Formats the remaining time as two-digit minutes and seconds: 754000 ms is 754 s, which
        // gives 12 : 34, and 65000 ms gives 01 : 05.
        long second = millisUntilFinished / 1000;
        int minte = (int) (second / 60);
        int sec = (int) (second % 60);
        String minString;
        String secString;
        if (minte < 10) {
            minString = "0" + minte;
        } else {
            minString = String.valueOf(minte);
        }
        if (sec < 10) {
            secString = "0" + sec;
        } else {
            secString = String.valueOf(sec);
        }
        return minString + " : " + secString;
    }

    private void showNotification() {
        // Nothing is shown until createNotification has run; the button icon follows the player's
        // real state, so it shows pause while playing.
        if (null != mRemoteViews && null != mNotificationManager) {
            if (mPlayer.isPlaying()) {
                mRemoteViews.setImageViewResource(R.id.ivNotifplayorpause, R.mipmap.notifi_pasue);
            } else {
                mRemoteViews.setImageViewResource(R.id.ivNotifplayorpause, R.mipmap.notifi_play);
            }

            if (mediaItem != null) {
                mRemoteViews.setTextViewText(R.id.notif_Name, mediaItem.getItem_title());
                //加载图片
                mRemoteViews.setImageViewResource(R.id.notif_Img, R.mipmap.logo);
                // Posting under the fixed id replaces the earlier notification rather than adding
                // another one.
                mNotificationManager.notify(Notification_Id, mBuilder.build());
            }


        }

    }

    // 播放广播
    class MusicInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Close tears everything down in this order: stop and stopSelf, unbind through the
            // application, run onDestroy directly, then remove the app's activities.
            if (action.equals(Consts.NOTIFICATION_MUSIC_DELETE)) {
                quit();
                myApplication.application.unBindService();
                onDestroy();
                myApplication.application.removeALLActivity_();
            } else if (action.equals(Consts.NOTIFICATION_MUSIC_NEXT)) {
                nextPlay();
            } else if (action.equals(Consts.NOTIFICATION_MUSIC_PLAYORPAUSE)) {
                startOrPause();
            } else if (action.equals(Consts.NOTIFICATION_MUSIC_PRE)) {
                prePlay();
            }
        }
    }
}
