/*
 * Hosts a bottom playback bar and a pop-up play-queue panel around the content of subclass
 * screens, driven by the PlayService that AppCache holds. onCreate sets the shell layout, looks up
 * the views, attaches the click handlers and registers a local broadcast receiver, in that order,
 * because the handlers and the receiver use the looked-up views. onResume fetches the service
 * again and shows or hides the bar depending on whether its music list is empty. The queue panel,
 * the deletion logic and the receiver all read and change the service's list and play position,
 * then refresh the list adapter from it.
 */
package com.lorrilio.castle.goldencastle.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.activity.MusicPlayActivity;
import com.lorrilio.castle.goldencastle.adapter.MusicContrallItemAdapter;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.view_utils.MyMarqueTextView;
import com.lorrilio.castle.goldencastle.utils.view_utils.NiceImageView;
import com.lorrilio.castle.goldencastle.utils.Consts;

import java.util.List;
import java.util.Random;

public class BasePlayActivity extends BaseActivity {
    private RelativeLayout rlBasePlayTools;

    private Context context;
    private RelativeLayout rlMusicContrallList;
    private LinearLayout llMusicPlayContrall;
    private NiceImageView nivMusicContrallImg;
    private ImageView ivPlayControllBtn;
    private ImageView ivPlayControllMenu;
    private MyMarqueTextView tvMusicControllMusicName;
    /**
     * Null until onResume, and null whenever AppCache has no service, so every handler checks it
     * first.
     */
    public PlayService playService;
    private MusicContrallItemAdapter adapter;
    private TextView tvMuiscListNumber;
    private RecyclerView rvMusicPlayControll;
    private ImageView ivPlayModeTyple;
    private TextView tvPlayModeName;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private BasePlayActivity.LocalAddReceiver LocalReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to the parent's setContentView, because this class overrides setContentView to
        // insert views into the shell instead.
        super.setContentView(R.layout.activity_base_play);
        context = this;
        // Must come before onClick and initPlayAudioData, which attach listeners to these views
        // and would fail on null.
        initFindId();
        onClick();
        initPlayAudioData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclasses call this after super.onCreate, so their layout ends up inside
        // rlBasePlayTools under the shared bar; if it is called before the views are looked up,
        // the inflated view is dropped.
        View view = getLayoutInflater().inflate(layoutResID, null);
        if (rlBasePlayTools != null) {
            rlBasePlayTools.addView(view);
        }
    }

    /*
    * 点击事件
    * */
    public void onClick() {
        //播放按钮
        ivPlayControllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    playService.startOrPause();
                }
            }
        });
        //打开音乐控制集合
        ivPlayControllMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    //显示播放集合
                    rlMusicContrallList.setVisibility(View.VISIBLE);
                    // The panel's mode icon and label are set from the service's current mode each
                    // time the panel opens.
                    String playMode = playService.getMusicPlayTyple();
                    CommonUtils.setChangePlayModeUI(playMode, ivPlayModeTyple, tvPlayModeName);
                    //初始化或更新音乐集合
                    playService.setMusicListNoPlay(playService.getMusicList(), playService.getMediaPosition());
                    setMusicContrallList();
                }
            }
        });

        //点击空白隐藏音乐集合
        rlMusicContrallList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMusicContrallList.setVisibility(View.GONE);
            }
        });

        //点击切换播放模式
        ivPlayModeTyple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    // The next mode is worked out from the current one, stored in the service,
                    // then read back so the UI shows what the service now holds.
                    String nextPlayMode = CommonUtils.getChangePlayMode(playService.getMusicPlayTyple(), context);
                    playService.setMusicPlayTyple(nextPlayMode);
                    CommonUtils.setChangePlayModeUI(playService.getMusicPlayTyple(), ivPlayModeTyple, tvPlayModeName);

                }
            }
        });

        //点击进入音乐播放界面
        tvMusicControllMusicName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intoMusicPlayActivity();
            }
        });
        nivMusicContrallImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intoMusicPlayActivity();
            }
        });
    }

    /*
    * 设置和更新音乐播放集合
    * */
    private void setMusicContrallList(){
        List<MediaItem> mediaItems = playService.getMusicList();
        if (mediaItems != null){
            // For example, a list of 12 items shows "（共12首）"; a null list leaves the count and the
            // adapter unchanged.
            tvMuiscListNumber.setText("（共" + mediaItems.size() + "首）");
            setMusicListAdapters(mediaItems);
        }
    }

    /*设置或者更新音乐集合列表的适配器*/
    private void setMusicListAdapters(List<MediaItem> mediaItems) {
        // Only the first call creates the layout manager and divider, so later refreshes swap the
        // data without stacking extra dividers.
        if (adapter == null) {
            adapter = new MusicContrallItemAdapter(R.layout.music_menu_listitem, mediaItems, context);
            rvMusicPlayControll.setLayoutManager(new LinearLayoutManager(context));
            rvMusicPlayControll.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            rvMusicPlayControll.setAdapter(adapter);
        } else {
            adapter.setNewData(mediaItems);
        }
        // Both listeners are set again on every call, and each new one replaces the previous one.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //设置点击条目播放当前集合
                if (playService != null) {
                    // The tapped index becomes the service's play position, then the list is
                    // rebound so the view shows the new state.
                    playService.setMusicList(playService.getMusicList(),position);
                    setMusicListAdapters(playService.getMusicList());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //从播放集合中删除该条目
                deletMusicContrallList(position);
            }
        });
    }

    private void deletMusicContrallList(int position) {
        if (playService != null){
            List<MediaItem> mediaItems = playService.getMusicList();
            // The last-item test comes before the first-item test, so a one-item list (index 0 is
            // also the last) goes here and ends in the empty-list stop.
            if (position == mediaItems.size()-1){//删除的是最后一条音乐
                mediaItems.remove(position);
                // Nothing is left to play, so playback stops and the bar and panel are hidden;
                // returning skips the list refresh at the end.
                if (mediaItems.size() == 0){
                    playService.stop();
                    isHideMusicContrall(true);
                    return;
                }
                if (position == playService.getMediaPosition()){//删除的是正播放的音乐
                    if (playService.getMusicPlayTyple().equals(Consts.playmode_random)){//随机播放
                        Random random = new Random();
                        // Random mode picks any remaining index, e.g. a list left with 4 items
                        // gives nextInt(4), which is 0 to 3.
                        playService.setMusicList(mediaItems,random.nextInt(mediaItems.size()));
                    }else {
                        playService.setMusicList(mediaItems,0);
                    }
                }else {
                    // The removed item was after the playing one, so the play position still
                    // points at the same song.
                    playService.setMusicList(mediaItems);
                }
            }else if (position ==0){   //删除的是第一条音乐

                mediaItems.remove(position);
                if (position == playService.getMediaPosition()){//删除的是正播放的音乐
                    if (playService.getMusicPlayTyple().equals(Consts.playmode_random)){//随机播放
                        Random random = new Random();
                        playService.setMusicList(mediaItems,random.nextInt(mediaItems.size()));
                    }else {
                        playService.setMusicList(mediaItems,0);
                    }
                }else {
                    playService.setMusicList(mediaItems);
                    // The removed item was before the playing one, so its index drops by one:
                    // playing 2 in [A,B,C], delete A → playing index 1, still C.
                    playService.setMediaPosition(playService.getMediaPosition()-1);
                }
            }else {        //删除的是中间条音乐
                mediaItems.remove(position);
                if (position == playService.getMediaPosition()){
                    if (playService.getMusicPlayTyple().equals(Consts.playmode_random)){//随机播放
                        Random random = new Random();
                        playService.setMusicList(mediaItems,random.nextInt(mediaItems.size()));
                    }else {
                        // Reusing the same index plays the song that slid into the removed slot:
                        // delete index 2 of [A,B,C,D] while it plays → C now at 2 plays.
                        playService.setMusicList(mediaItems,position);
                    }
                }else if (position > playService.getMediaPosition()){ //删除的在播放位置的后面
                    // Items after the playing index do not move its position.
                    playService.setMusicList(mediaItems);
                }else { //删除的在播放位置的前面
                    playService.setMusicList(mediaItems);
                    // Example: 5 items, playing 3, delete 1 → 4 items, position 2, still the same
                    // song.
                    playService.setMediaPosition(playService.getMediaPosition()-1);
                }
            }
            // Refreshes the count and rows from the service's list after any branch except the
            // empty-list return.
            setMusicContrallList();
        }

    }

    /*
    * 进入播放界面
    * */
    private void intoMusicPlayActivity() {
        Intent intent = new Intent(context, MusicPlayActivity.class);
        startActivity(intent);
    }

    /*
    * 重置播放服务
    * */
    public void ResetPlayService(){
        if (playService != null) {
            // Playback is stopped and the bar hidden only when the list has items; unbinding
            // happens whenever a service is present.
            if (playService.getMusicList().size() != 0) {
                playService.stop();
                isHideMusicContrall(true);
                playService.mNotificationManager = null;
            }
            myApplication.application.unBindService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Read again on every resume so the bar matches whatever service AppCache holds at that
       // moment, which may differ from the one seen before.
       playService = AppCache.getPlayService();
       isPlayMuisc();

    }


    /*
    * 初始化广播——获取服务传来的信息动态更新播放控制条
    * */
    private void initPlayAudioData() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        LocalReceiver = new BasePlayActivity.LocalAddReceiver();
        // Six actions are registered, but the receiver has branches for only four; next-track and
        // progress broadcasts reach it and change nothing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.ACTION_MUSIC_PAUSE);
        intentFilter.addAction(Consts.ACTION_MUSIC_PLAY);
        intentFilter.addAction(Consts.ACTION_MUSIC_PREPARE);
        intentFilter.addAction(Consts.ACTION_MUSIC_NEXT);
        intentFilter.addAction(Consts.ACTION_UPDATE_MUSIC_PROGRESS);
        intentFilter.addAction(Consts.ACTION_TIME_FINISH);
        localBroadcastManager.registerReceiver(LocalReceiver, intentFilter);
    }

    /*本地广播——获取对应的广播信息*/
    private class LocalAddReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A prepared track refreshes cover, title and button, and rebinds the queue only while
            // the panel is open.
            if (action.equals(Consts.ACTION_MUSIC_PREPARE)) {//更新界面
                if (playService != null) {
                    setMediaItemInfo(playService.getMediaItem());
                    if (rlMusicContrallList.getVisibility() == View.VISIBLE){
                        setMusicListAdapters(playService.getMusicList());
                    }
                }
            } else if (action.equals(Consts.ACTION_MUSIC_PLAY)) {
                // While playing, the button shows the pause image, and after a pause it shows the
                // play image.
                ivPlayControllBtn.setImageResource(R.mipmap.musiccontrallpausebtn);
            } else if (action.equals(Consts.ACTION_MUSIC_PAUSE)) {
                ivPlayControllBtn.setImageResource(R.mipmap.musiccontrallplaybtn);
            } else if (action.equals(Consts.ACTION_TIME_FINISH)) {
                // The timer-finished icon is set only when the bottom bar is not visible.
                if (llMusicPlayContrall != null && llMusicPlayContrall.getVisibility() != View.VISIBLE) {
                    ivPlayControllBtn.setImageResource(R.mipmap.ico_musicplayplay);
                }
            }
        }
    }

    /*
    * 根据是否有播放音乐 隐藏显示底部播放控制条
    * */
    public void isHideMusicContrall(boolean ishide) {
        if (ishide) {
            // Hiding the bar also closes the queue panel, so it cannot stay open with no bar under
            // it.
            llMusicPlayContrall.setVisibility(View.GONE);
            if (rlMusicContrallList.getVisibility() == View.VISIBLE) {
                rlMusicContrallList.setVisibility(View.GONE);
            }
        } else {
            llMusicPlayContrall.setVisibility(View.VISIBLE);
            // This requires playService to be non-null. The only caller in this class,
            // isPlayMuisc, checks that before calling.
            setMediaItemInfo(playService.getMediaItem());
        }
    }

    //判断是否在播放音乐
    public void isPlayMuisc() {
        // With no service the bar keeps whatever visibility it already had.
        if (playService != null){
            if (playService.getMusicList().size() != 0) {
                isHideMusicContrall(false);
            } else {
                isHideMusicContrall(true);
            }
        }

    }

    //更新音乐信息
    private void setMediaItemInfo(MediaItem item) {
        if (playService != null && item != null) {
            // Glide is given the application context, so the load is tied to the application's
            // lifecycle, not this activity's; the same icon is used while loading and on failure.
            Glide.with(context.getApplicationContext()).
                    load(item.getItem_coverimg()).
                    placeholder(R.mipmap.ico_music_ifo).
                    error(R.mipmap.ico_music_ifo)
                    .into(nivMusicContrallImg);
            // An empty or null title clears the text and leaves no stale name from an earlier
            // track.
            if (TextUtils.isEmpty(item.getItem_title())) {
                tvMusicControllMusicName.setText("");
            } else {
                tvMusicControllMusicName.setText(item.getItem_title());
            }
            // The button image is taken from the service's playing state, not from the last
            // broadcast received.
            if (playService.isPlaying()) {
                ivPlayControllBtn.setImageResource(R.mipmap.musiccontrallpausebtn);
            } else {
                ivPlayControllBtn.setImageResource(R.mipmap.musiccontrallplaybtn);
            }
        }

    }

    //初始化控件
    private void initFindId() {
        rlBasePlayTools = findViewById(R.id.rlBasePlayTools);
        rlMusicContrallList = findViewById(R.id.rlMusicContrallList);
        llMusicPlayContrall = findViewById(R.id.llMusicPlayContrall);
        nivMusicContrallImg = findViewById(R.id.nivMusicContrallImg);
        tvMusicControllMusicName = findViewById(R.id.tvMusicControllMusicName);
        ivPlayControllBtn = findViewById(R.id.ivPlayControllBtn);
        ivPlayControllMenu = findViewById(R.id.ivPlayControllMenu);
        ivPlayModeTyple = findViewById(R.id.ivPlayModeTyple);
        tvPlayModeName = findViewById(R.id.tvPlayModeName);
        tvMuiscListNumber = findViewById(R.id.tvMuiscListNumber);
        rvMusicPlayControll = findViewById(R.id.rvMusicPlayControll);
    }

    //remove 广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate stopped before initPlayAudioData ran.
        if (LocalReceiver != null) { //可能LocalReceiver = null
            localBroadcastManager.unregisterReceiver(LocalReceiver);
        }

    }
}
