/*
 * Shows the track that a shared PlayService is playing and lets the user control it. The service
 * comes from AppCache and may be null. The service reports playback through local broadcasts:
 * progress, prepare, play, pause and timer events. LocalAddReceiver turns these into seek bar,
 * time, button and spinning-disc changes. Clicks go the other way, into service calls. The field
 * item holds the track on screen and is the one the like, collection and download buttons act on;
 * it is re-read from the service on resume, after next or previous, and on each prepare broadcast.
 * Downloads report back through the activity's Handler, which onDestroy detaches together with the
 * receiver.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.adapter.MusicContrallItemAdapter;
import com.lorrilio.castle.goldencastle.adapter.TimerAdapter;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.entity.TimeInfo;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.RequestCollectionThumbs;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.view_utils.MaskableImageView;
import com.lorrilio.castle.goldencastle.utils.view_utils.MyMarqueTextView;
import com.lorrilio.castle.goldencastle.utils.view_utils.TouchImageView;
import com.lorrilio.castle.goldencastle.utils.Consts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MusicPlayActivity extends BaseActivity {
    ///状态和播放顺序控制view
    @BindView(R.id.tvClickSeeLrc)
    TextView tvClickSeeLrc;
    @BindView(R.id.ivPlayingDownload)
    ImageView ivPlayingDownload;
    @BindView(R.id.ivPlaying_menu)
    ImageView ivPlayingMenu;
    @BindView(R.id.ivPlayingCollection)
    ImageView ivPlayingCollection;//收藏
    @BindView(R.id.ivPlayingzan)
    ImageView ivPlayingzan;
    @BindView(R.id.ivPlaying_playOrPause)
    ImageView ivPlayingPlayOrPause;
    @BindView(R.id.tvMusicPlayName)
    MyMarqueTextView tvMusicPlayName;
    @BindView(R.id.ivPlaying_pre)
    MaskableImageView ivPlayingPre;
    @BindView(R.id.ivPlaying_mode)
    ImageView ivPlayingMode;
    @BindView(R.id.ivPlaying_next)
    MaskableImageView ivPlayingNext;
    @BindView(R.id.ivPlayingTime)
    ImageView ivPlayingTime;//定时关闭
    @BindView(R.id.ivMusicPlayback)
    ImageView ivMusicPlayback;//返回
    ////////////////
    ///当前播放进度
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;
    @BindView(R.id.musicSeekBar)
    SeekBar musicSeekBar;
    //////////////
    ////音频信息
    @BindView(R.id.tvMuiscListNumber)
    TextView tvMuiscListNumber;//播放控制列表数量信息；
    @BindView(R.id.ivDisc)
    ImageView ivDisc;
    @BindView(R.id.rlDiscviewPlay)
    RelativeLayout rlDiscviewPlay;//封面和动画
    @BindView(R.id.tvBaseBookName)
    TextView tvBaseBookName;//随书教材原型名
    ////////////

    //////控制列表和定时关闭相关view
    @BindView(R.id.rlMusicContrallList)
    RelativeLayout rlMusicContrallList;
    @BindView(R.id.rvMusicPlayControll)
    RecyclerView rvMusicPlayControll;
    @BindView(R.id.llTmerContrall)
    LinearLayout llTmerContrall;
    @BindView(R.id.rvTimer)
    RecyclerView rvTimer;
    //////////////
    /////歌词
    @BindView(R.id.rlMusicLrc)
    RelativeLayout rlMusicLrc;
    @BindView(R.id.ivPlayMusicLrc)
    TouchImageView ivPlayMusicLrc;

    //////////////
    ////音乐播放和功能控制相关参数
    private PlayService playService;
    private Context mContext;
    private MusicContrallItemAdapter contrallItemAdapter;
    private TimerAdapter timerAdapter;

    /////lrc
    private boolean isHavaLrc;
    /////media播放
    private LocalBroadcastManager localBroadcastManager;
    private LocalAddReceiver receiver;
    /**
     * Turns the millisecond extras of the progress broadcast into mm:ss text. It is created and
     * given a zone in initPlayAudioData.
     */
    private SimpleDateFormat format;
    /**
     * Built in initView over rlPlayDisc. playDiscAnimator and pauseDiscAnimatior pause and resume
     * it rather than restarting it, so the disc keeps its angle across a pause.
     */
    private ObjectAnimator mDiskAnimator;// 唱片动画
    private ObjectAnimator mNeedleAnimator;// 针头动画
    @BindView(R.id.ivNeedle)
    ImageView ivNeedle;
    @BindView(R.id.ivPlayingAnimation_view)
    LottieAnimationView ivPlayingAnimationView;//动画
    ///////////
    //////下载和收藏点击
    private CommonRequest request;
    private DownloadManager downloadManager;
    private RequestCollectionThumbs collectionThumbs;
    /**
     * The last item handed to startDownload. Case 3 of the handler reports it to the service and
     * compares it with item, so a download that finishes after the user has changed track updates
     * the service but not the button.
     */
    private MediaItem downedItem;
    /**
     * Every like, collection and download action uses this item. Until the service supplies one it
     * is null, and those clicks return early.
     */
    private MediaItem item;
    //////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        ButterKnife.bind(this);
        mContext = MusicPlayActivity.this;
        // Registers the receiver and fetches the service before initView builds the animators and
        // the request and download singletons that the listeners and the receiver later use.
        initPlayAudioData();
        initView();
        setListener();
    }

    private void initView() {
        // Placeholder text, shown until the first progress broadcast writes real times.
        tvCurrentTime.setText("00：00");
        tvTotalTime.setText("00：00");
        // The rotation is applied to the whole rlPlayDisc layout, so the cover in ivDisc turns
        // with it.
        mDiskAnimator = getDiscObjectAnimator(rlPlayDisc);
        mNeedleAnimator = getNeedleAnimator(ivNeedle);
        request = CommonRequest.getInstance();
        // The singleton is given the application context, not this activity.
        downloadManager = DownloadManager.getInstance(mContext.getApplicationContext());
        downloadManager.setDownPath(CacheUtils.mediaPath(mContext));
        collectionThumbs = RequestCollectionThumbs.getInstance();
    }

    /**
     * Runs from onResume, so coming back to the screen re-reads the current item, the play mode
     * icon and the playing state. With no service nothing changes and the placeholders remain.
     */
    private void initData() {
        if (playService != null) {
            item = playService.getMediaItem();
            CommonUtils.setChangePlayModeUI(playService.getMusicPlayTyple(), ivPlayingMode);
            UpdataMeidaInformation(item);
            // Playing starts or resumes the disc and lowers the needle. Otherwise the disc is
            // paused, and pausing a disc animator that never started has no effect.
            if (playService.isPlaying()) {
                playDiscAnimator();
                ivPlayingPlayOrPause.setImageResource(R.mipmap.ico_musicplaypause);
            } else {
                pauseDiscAnimatior();
                ivPlayingPlayOrPause.setImageResource(R.mipmap.ico_musicplayplay);
            }
        }
    }

    private void setListener() {
        ivMusicPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlayingPlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    // The play/pause icon is not changed here; it follows the ACTION_MUSIC_PLAY or
                    // ACTION_MUSIC_PAUSE broadcast that the service sends.
                    playService.startOrPause();
                } else {
                    ToastUtils.showShort(mContext, getResources().getString(R.string.reseteeor));
                }
            }
        });
        ivPlayingNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    // Play/pause stays disabled until the ACTION_MUSIC_PREPARE broadcast
                    // re-enables it, so it cannot be toggled while the next track loads. The
                    // screen is updated at once from getMediaItem, and prepare refreshes it again.
                    ivPlayingPlayOrPause.setEnabled(false);
                    playService.nextPlay();
                    item = playService.getMediaItem();
                    UpdataMeidaInformation(item);
                } else {
                    ToastUtils.showShort(mContext, getResources().getString(R.string.reseteeor));
                }
            }
        });
        ivPlayingPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    // Same flow as next: disable the button, change track, and redraw from the
                    // service's new item.
                    ivPlayingPlayOrPause.setEnabled(false);
                    playService.prePlay();
                    item = playService.getMediaItem();
                    UpdataMeidaInformation(item);
                } else {
                    ToastUtils.showShort(mContext, getResources().getString(R.string.reseteeor));
                }
            }
        });
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The receiver's setProgress calls also reach this listener with fromUser false,
                // and without the check every progress update would seek. Because the max is set
                // to the total duration, progress is in the same milliseconds as the broadcast's
                // current extra.
                if (fromUser && playService != null) {
                    playService.seekToPosition(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ivPlayingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    // Opens the playlist overlay, shows the current mode with its icon and name in
                    // the list header, then fills the list.
                    rlMusicContrallList.setVisibility(View.VISIBLE);
                    String playMode = playService.getMusicPlayTyple();
                    CommonUtils.setChangePlayModeUI(playMode, ivPlayModeTyple, tvPlayModeName);
                    setMusicContrallList();
                }
            }
        });
        rlMusicContrallList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the overlay itself closes it again.
                rlMusicContrallList.setVisibility(View.GONE);
            }
        });
        ivPlayingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    // getChangePlayMode gives the mode that follows the current one. The icon is
                    // then drawn from what the service reports back, not from nextPlayMode.
                    String nextPlayMode = CommonUtils.getChangePlayMode(playService.getMusicPlayTyple(), mContext);
                    playService.setMusicPlayTyple(nextPlayMode);
                    CommonUtils.setChangePlayModeUI(playService.getMusicPlayTyple(), ivPlayingMode);
                }
            }
        });
        ivPlayingzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the service there is no item to like. A result of "1" means liked. Both
                // the like and collection flags are then written to the local database together, so
                // the stored row matches the screen.
                if (item == null) return;
                collectionThumbs.getThumbsResult(mContext.getApplicationContext(), request, item.getItem_id(), new RequestCollectionThumbs.RequestCTCallBack() {
                    @Override
                    public void getResult(String result) {
                        item.setIs_thumbs(result);
                        if (result.equals("1")) {
                            ivPlayingzan.setImageResource(R.mipmap.ico_playzaned);
                        } else {
                            ivPlayingzan.setImageResource(R.mipmap.ico_playzan);
                        }
                        SqliteManager.getInstance(mContext).updateData(item, item.getIs_thumbs(), item.getIs_collection());
                    }
                });
            }
        });
        ivPlayingCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item == null) return;
                // Mirrors the like handler above for the collection flag: the server result
                // replaces is_collection, "1" shows the filled icon, and the row is rewritten with
                // both flags.
                collectionThumbs.getCollectionResult(mContext.getApplicationContext(), request, item.getItem_id(), new RequestCollectionThumbs.RequestCTCallBack() {
                    @Override
                    public void getResult(String result) {
                        item.setIs_collection(result);
                        if (result.equals("1")) {
                            ivPlayingCollection.setImageResource(R.mipmap.ico_ucollectioned);
                        } else {
                            ivPlayingCollection.setImageResource(R.mipmap.ico_ucollection_b);
                        }
                        SqliteManager.getInstance(mContext).updateData(item, item.getIs_thumbs(), item.getIs_collection());
                    }
                });
            }
        });
        // The whole decision to download or not is made in ClickDownloadMusic.
        ivPlayingDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickDownloadMusic();
            }
        });
        ivPlayingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playService != null) {
                    // The timer choices are fetched from the service each time the panel opens, so
                    // the selected entry matches the timer that is running.
                    List<TimeInfo> list = playService.getTimeData();
                    llTmerContrall.setVisibility(View.VISIBLE);
                    setTimerAdapter(list);
                }
            }
        });
        llTmerContrall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llTmerContrall.setVisibility(View.GONE);
            }
        });

        ivPlayModeTyple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates both the mode icon on the main controls and the one in the list header,
                // so the two stay the same.
                String nextPlayMode = CommonUtils.getChangePlayMode(playService.getMusicPlayTyple(), mContext);
                playService.setMusicPlayTyple(nextPlayMode);
                CommonUtils.setChangePlayModeUI(playService.getMusicPlayTyple(), ivPlayingMode);
                CommonUtils.setChangePlayModeUI(playService.getMusicPlayTyple(), ivPlayModeTyple, tvPlayModeName);
            }
        });
        tvClickSeeLrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a lyrics image the click does nothing and the disc stays visible.
                if (isHavaLrc) {
                    ChangeLrcUi(true);
                }
            }
        });
        ivPlayMusicLrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the lyrics image goes back to the disc.
                ChangeLrcUi(false);
            }
        });

    }

    /**
     * Sets the count header and the list from the service. For 12 tracks the header reads （共12首）.
     * A null list leaves the overlay as it was.
     */
    private void setMusicContrallList() {
        List<MediaItem> mediaItems = playService.getMusicList();
        if (mediaItems != null) {
            tvMuiscListNumber.setText("（共" + mediaItems.size() + "首）");
            setMusicListAdapter(mediaItems);
        }
    }

    /**
     * 再次进入页面调用
     */

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * true hides the disc and shows the lyrics. false acts only when the disc is hidden, so
     * UpdataMeidaInformation can call it on every track change without side effects.
     */
    private void ChangeLrcUi(boolean isShow) {
        if (isShow) {
            rlDiscviewPlay.setVisibility(View.GONE);
            rlMusicLrc.setVisibility(View.VISIBLE);
        } else {
            if (rlDiscviewPlay.getVisibility() == View.GONE) {
                rlDiscviewPlay.setVisibility(View.VISIBLE);
                rlMusicLrc.setVisibility(View.GONE);
            }
        }
    }

    @BindView(R.id.ivPlayModeTyple)
    ImageView ivPlayModeTyple;
    @BindView(R.id.rlPlayDisc)
    RelativeLayout rlPlayDisc;
    @BindView(R.id.tvPlayModeName)
    TextView tvPlayModeName;

    /**
     * The adapter, layout manager and divider are created only on the first call. Later calls swap
     * the data, so dividers are not stacked. The click listeners are set again on each call and
     * replace the earlier ones.
     */
    private void setMusicListAdapter(List<MediaItem> mediaItems) {
        if (contrallItemAdapter == null) {
            contrallItemAdapter = new MusicContrallItemAdapter(R.layout.music_menu_listitem, mediaItems, mContext);
            rvMusicPlayControll.setLayoutManager(new LinearLayoutManager(mContext));
            rvMusicPlayControll.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
            rvMusicPlayControll.setAdapter(contrallItemAdapter);
        } else {
            contrallItemAdapter.setNewData(mediaItems);
        }
        contrallItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (playService != null) {
                    // Gives the service its own list back together with the tapped position, then
                    // redraws the list from the service so the row highlight can follow.
                    playService.setMusicList(playService.getMusicList(), position);
                    setMusicListAdapter(playService.getMusicList());
                }
            }
        });
        contrallItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a row's child view removes that track instead of playing it.
                deletMusicContrallList(position);
            }
        });
    }

    /**
     * Same create-once, swap-data pattern as the playlist, with the linecolor drawable used as the
     * divider.
     */
    private void setTimerAdapter(List<TimeInfo> list) {
        if (timerAdapter == null) {
            timerAdapter = new TimerAdapter(R.layout.timer_item, list, mContext);
            rvTimer.setLayoutManager(new LinearLayoutManager(mContext));
            DividerItemDecoration divider = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.linecolor));
            rvTimer.addItemDecoration(divider);
            rvTimer.setAdapter(timerAdapter);
        } else {
            timerAdapter.setNewData(list);
        }
        timerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (playService != null) {
                    // Position 0 gets the plain timer icon, the same one set when
                    // ACTION_TIME_FINISH arrives. Any other choice gets the highlighted icon.
                    if (position == 0) {
                        ivPlayingTime.setImageResource(R.mipmap.ico_playtime);
                    } else {
                        ivPlayingTime.setImageResource(R.mipmap.ico_playtimeed);
                    }
                    playService.setTimeeInfo(position);
                    // The panel is rebuilt from the service before it closes, so it shows the new
                    // selection the next time it opens.
                    setTimerAdapter(playService.getTimeData());
                    llTmerContrall.setVisibility(View.GONE);
                }
            }
        });
    }


    //删除列表中点击的歌曲
    private void deletMusicContrallList(int position) {
        // Removes a track from the list returned by getMusicList and keeps the service's playing
        // index on the same track. Example: with five tracks and index 3 playing, removing
        // position 1 hands the list back and lowers the index to 2. Removing the playing track
        // instead hands over a new start position.
        if (playService != null) {
            List<MediaItem> list = playService.getMusicList();
            // The last row. If the list is now empty, playback stops and the screen closes. A
            // single-track list always lands here, because position 0 is also size minus 1.
            if (position == list.size() - 1) {
                list.remove(position);
                if (list.size() == 0) {
                    playService.stop();
                    finish();
                    return;
                }
                // If the removed last track was playing, playback moves to the first track.
                // Otherwise the playing index was lower and needs no change.
                if (position == playService.getMediaPosition()) {
                    playService.setMusicList(list, 0);
                } else {
                    playService.setMusicList(list);
                }
            } else if (position == 0) {
                list.remove(position);
                // The removed first track was playing, so the new first track plays. Otherwise
                // every later index has shifted down by one.
                if (position == playService.getMediaPosition()) {
                    playService.setMusicList(list, 0);
                } else {
                    playService.setMusicList(list);
                    playService.setMediaPosition(playService.getMediaPosition() - 1);
                }
            } else {
                list.remove(position);
                if (position == playService.getMediaPosition()) {
                    // The removed middle track was playing, so the track that moved into its index
                    // plays next. A removal after the playing index needs no shift; one before it
                    // lowers the index by one.
                    playService.setMusicList(list, position);
                } else if (position > playService.getMediaPosition()) {
                    playService.setMusicList(list);
                } else {
                    playService.setMusicList(list);
                    playService.setMediaPosition(playService.getMediaPosition() - 1);
                }
            }
            // Redraws the list and its count after the service has the new list.
            setMusicContrallList();
        }
    }

    //手动更换界面上的媒体信息
    private void UpdataMeidaInformation(MediaItem item) {
        if (item != null) {
            ChangeLrcUi(false);
            if (TextUtils.isEmpty(item.getItem_title())) {
                tvMusicPlayName.setText("");
            } else {
                tvMusicPlayName.setText(item.getItem_title());
            }

            Glide.with(mContext.getApplicationContext())
                    .load(item.getItem_coverimg())
                    .placeholder(R.mipmap.ico_music_ifo)
                    .error(R.mipmap.ico_music_ifo)
                    .into(ivDisc);
            // Without a lyrics image, tvBaseBookName is hidden and tvClickSeeLrc carries the
            // book-name string, plus the note when there is one. With an image, the book name
            // moves to tvBaseBookName, the prompt shows clickseeLrc, and the image is loaded.
            if (TextUtils.isEmpty(item.getItem_Lpicture())) {
                isHavaLrc = false;
                tvBaseBookName.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getItem_note())) {
                    tvClickSeeLrc.setText(getResources().getString(R.string.bookname));
                } else {
                    tvClickSeeLrc.setText(getResources().getString(R.string.bookname) + item.getItem_note());
                }
            } else {
                isHavaLrc = true;
                tvBaseBookName.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getItem_note())) {
                    tvBaseBookName.setText(getResources().getString(R.string.bookname));
                } else {
                    tvBaseBookName.setText(getResources().getString(R.string.bookname) + item.getItem_note());
                }
                tvClickSeeLrc.setText(getResources().getString(R.string.clickseeLrc));
                // Loads into the target field below, which puts the bitmap into the lyrics
                // TouchImageView.
                Glide.with(mContext.getApplicationContext()).load(item.getItem_Lpicture()).asBitmap().placeholder(R.mipmap.bannerdefault).into(target);
            }
            // Both flags use "1" for set, the same value the like and collection callbacks test.
            if (item.getIs_collection().equals("1")) {
                ivPlayingCollection.setImageResource(R.mipmap.ico_ucollectioned);
            } else {
                ivPlayingCollection.setImageResource(R.mipmap.ico_ucollection_b);
            }
            if (item.getIs_thumbs().equals("1")) {
                ivPlayingzan.setImageResource(R.mipmap.ico_playzaned);
            } else {
                ivPlayingzan.setImageResource(R.mipmap.ico_playzan);
            }
            // State 3 is the finished download, the state for which ClickDownloadMusic does
            // nothing. Every other state shows the plain download button with the animation
            // hidden.
            if (item.getDOWNLOAD_STATE() == 3) {
                ivPlayingAnimationView.setVisibility(View.GONE);
                ivPlayingDownload.setVisibility(View.VISIBLE);
                ivPlayingAnimationView.cancelAnimation();
                ivPlayingDownload.setImageResource(R.mipmap.ico_downloaded);
            } else {
                ivPlayingAnimationView.setVisibility(View.GONE);
                ivPlayingDownload.setVisibility(View.VISIBLE);
                ivPlayingAnimationView.cancelAnimation();
                ivPlayingDownload.setImageResource(R.mipmap.ico_download);
            }
            // Same rule as the timer list: positin 0 shows the plain timer icon, anything else
            // shows the highlighted one.
            if (playService.positin == 0) {
                ivPlayingTime.setImageResource(R.mipmap.ico_playtime);
            } else {
                ivPlayingTime.setImageResource(R.mipmap.ico_playtimeed);
            }
        }
    }

    /**
     * Glide target for the lyrics image. It is held in a field and sets the bitmap only when one
     * arrives.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            if (bitmap != null) {
                ivPlayMusicLrc.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * LocalBroadcastManager delivers on the main thread, so each branch can change views directly.
     */
    private class LocalAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Consts.ACTION_UPDATE_MUSIC_PROGRESS)) {
                // Both extras are milliseconds and default to 0. For example, total 215000 and
                // current 65000 set the seek bar to 65000 of 215000 and show 01:05 and 03:35.
                int total = intent.getIntExtra("total", 0);
                int current = intent.getIntExtra("current", 0);
                musicSeekBar.setMax(total);
                musicSeekBar.setProgress(current);
                String totalStr = format.format(new Date(total));
                String currentStr = format.format(new Date(current));
                tvCurrentTime.setText(currentStr);
                tvTotalTime.setText(totalStr);

            } else if (action.equals(Consts.ACTION_MUSIC_PREPARE)) {
                // Re-enables play/pause, which next and previous disabled, and reloads the item
                // the service has prepared. If the playlist overlay is open, it is refreshed too.
                ivPlayingPlayOrPause.setEnabled(true);
                item = playService.getMediaItem();
                UpdataMeidaInformation(item);
                ivPlayingPlayOrPause.setImageResource(R.mipmap.ico_musicplaypause);
                playDiscAnimator();
                if (rlMusicContrallList.getVisibility() == View.VISIBLE) {
                    setMusicListAdapter(playService.getMusicList());
                }
                // Reports the newly prepared item to the server by its id; success is only logged.
                collectionThumbs.uploadBrowse(mContext.getApplicationContext(), item.getItem_id(), request, new RequestCollectionThumbs.UploadCallBack() {
                    @Override
                    public void uploadSuccess() {
                        LogUtil.i("test++++++", "提交成功");
                    }
                });
            } else if (action.equals(Consts.ACTION_MUSIC_PLAY)) {
                ivPlayingPlayOrPause.setImageResource(R.mipmap.ico_musicplaypause);
                playDiscAnimator();
            } else if (action.equals(Consts.ACTION_MUSIC_PAUSE)) {
                pauseDiscAnimatior();
                ivPlayingPlayOrPause.setImageResource(R.mipmap.ico_musicplayplay);
            } else if (action.equals(Consts.ACTION_TIME_CHANGE)) {
                if (llTmerContrall != null && playService != null) {
                    if (llTmerContrall.getVisibility() == View.VISIBLE) {
                        // Refreshes the timer panel with the service's current choice and timer
                        // info only while that panel is visible.
                        timerAdapter.setData(playService.positin, playService.getTimeInfo());
                    }
                }

            } else if (action.equals(Consts.ACTION_TIME_FINISH)) {
                // A finished timer shows the paused state and resets the timer icon, and the panel
                // is rebuilt if it is showing. All of this runs only when timerAdapter exists,
                // that is, once the timer panel has been opened on this screen.
                if (timerAdapter != null) {
                    pauseDiscAnimatior();
                    ivPlayingPlayOrPause.setImageResource(R.mipmap.ico_musicplayplay);
                    ivPlayingTime.setImageResource(R.mipmap.ico_playtime);
                    if (llTmerContrall.getVisibility() != View.GONE) {
                        setTimerAdapter(playService.getTimeData());
                    }
                }

            }
        }
    }

    //////初始化音乐服务广播
    private void initPlayAudioData() {
        // The receiver registered here stays registered until onDestroy unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        receiver = new LocalAddReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.ACTION_MUSIC_PAUSE);
        intentFilter.addAction(Consts.ACTION_MUSIC_PLAY);
        intentFilter.addAction(Consts.ACTION_MUSIC_PREPARE);
        intentFilter.addAction(Consts.ACTION_MUSIC_NEXT);
        intentFilter.addAction(Consts.ACTION_UPDATE_MUSIC_PROGRESS);
        intentFilter.addAction(Consts.ACTION_TIME_CHANGE);
        intentFilter.addAction(Consts.ACTION_TIME_FINISH);
        intentFilter.addAction(Consts.NOTIFICATION_MUSIC_EXIT);
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        // Pattern for the times shown beside the seek bar.
        format = new SimpleDateFormat("mm:ss");
        // The extras are durations, not times of day, so they are formatted without a zone offset.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        playService = AppCache.getPlayService();
    }


    private ObjectAnimator getDiscObjectAnimator(RelativeLayout disc) {
        // One full turn every 20 seconds, repeated without end. The linear interpolator keeps the
        // speed constant at 18 degrees per second.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(disc, View.ROTATION, 0, 360);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setDuration(20 * 1000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    private ObjectAnimator getNeedleAnimator(ImageView ivNeedle) {
        // The needle starts lifted at -30 degrees. The animator lowers it to 0 in 500 ms when play
        // starts, and reverse lifts it back.
        ivNeedle.setRotation(-30);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivNeedle, View.ROTATION, -30, 0);
        animator.setDuration(500);
        return animator;
    }

    private void playDiscAnimator() {
        // resume continues from the angle where the disc was paused; start begins a fresh turn
        // from 0 degrees.
        if (mDiskAnimator.isPaused()) {
            mDiskAnimator.resume();
        } else {
            mDiskAnimator.start();
        }
        mNeedleAnimator.start();
    }

    private void pauseDiscAnimatior() {
        // pause holds the disc at its current angle, while reverse swings the needle back toward
        // -30.
        mDiskAnimator.pause();
        mNeedleAnimator.reverse();
    }

    //下载===================
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The download manager posts progress here; msg.obj is the URL of the download. A code of
        // 0 is an error: the state goes back to 0 and the partial file of that URL is deleted. A
        // code of 2 resets the button, 4 means the download is running (state 1, Lottie animation
        // shown), and 3 means it finished. State and button change only for the track on screen.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The URL is compared with item's URL so that only the track on screen changes its
            // button.
            String url = msg.obj.toString();
            switch (msg.what) {
                case 0://下载错误
                    if (url.equals(item.getItem_url())) {
                        item.setDOWNLOAD_STATE(0);
                        ivPlayingAnimationView.setVisibility(View.GONE);
                        ivPlayingDownload.setVisibility(View.VISIBLE);
                        ivPlayingAnimationView.cancelAnimation();
                        ivPlayingDownload.setImageResource(R.mipmap.ico_download);
                    }
                    ToastUtils.showShort(mContext, R.string.downloaderrornow);
                    CommonUtils.DeleteDownloadErrorFile(mContext, url, "mp3");
                    break;
                case 2:
                    if (url.equals(item.getItem_url())) {
                        item.setDOWNLOAD_STATE(2);
                        ivPlayingAnimationView.setVisibility(View.GONE);
                        ivPlayingDownload.setVisibility(View.VISIBLE);
                        ivPlayingAnimationView.cancelAnimation();
                        ivPlayingDownload.setImageResource(R.mipmap.ico_download);
                    }
                    break;
                case 4: //下载中
                    if (url.equals(item.getItem_url())) {
                        item.setDOWNLOAD_STATE(1);
                        ivPlayingAnimationView.setVisibility(View.VISIBLE);
                        ivPlayingAnimationView.playAnimation();
                        ivPlayingDownload.setVisibility(View.GONE);
                    }
                    break;
                case 3: //下载完成
                    // This case reads downedItem, the last item started from this screen, instead
                    // of the URL in msg.obj, and always passes it to the service first.
                    playService.ChangeDownloadStaus(downedItem);
                    if (downedItem.equals(item)) {
                        ivPlayingAnimationView.setVisibility(View.GONE);
                        ivPlayingDownload.setVisibility(View.VISIBLE);
                        ivPlayingAnimationView.cancelAnimation();
                        ivPlayingDownload.setImageResource(R.mipmap.ico_downloaded);
                    }
                    break;

            }
        }
    };

    /**
     * 下载功能在正在显示页面点击下载
     */
    private void ClickDownloadMusic() {
        // Does nothing without an item or for a finished download in state 3. Offline, it shows a
        // toast. On Wi-Fi the download starts at once. On other networks a dialog asks first, and
        // only confirming starts it.
        if (item == null) {
            return;
        }
        if (item.getDOWNLOAD_STATE() != 3) {
            if (CommonUtils.isOnline(mContext)) {
                if (CommonUtils.isWifi(mContext)) {
                    // The handler is attached before startDownload, so the first message already
                    // reaches this screen. downedItem is recorded for case 3.
                    downloadManager.setHandler(handler);
                    downloadManager.startDownload(item);
                    downedItem = item;
                } else {
                    new CommonDialog(mContext, R.style.dialog, getResources().getString(R.string.openwifi), new CommonDialog.dialogListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {

                            if (confirm) {
                                downloadManager.setHandler(handler);
                                downloadManager.startDownload(item);
                                downedItem = item;
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).show();
                }
            } else {
                ToastUtils.showShort(mContext, R.string.nonenet);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Detaching the handler stops the download manager from posting into this screen's views
        // after it is gone. Unregistering ends the broadcasts that initPlayAudioData subscribed
        // to.
        super.onDestroy();
        if (downloadManager != null) {
            downloadManager.setHandler(null);
        }
        if (receiver != null)
            localBroadcastManager.unregisterReceiver(receiver);
    }
}
