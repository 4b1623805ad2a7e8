/*
 * Plays one video from a list passed in the launching intent, and shows its title and its like,
 * favourite, loop and download buttons beside a two-column grid of the whole list. The list,
 * position and item are shared state. Grid taps, the completion listener, the cancel button and
 * the countdown all move position and item, then call initView, which loads the item, restarts
 * playback, reports the view and marks the playing entry. Download progress arrives as messages,
 * keyed by URL, on a handler. A Timer task posts to a second handler to start the next video after
 * a countdown.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.adapter.VideoPlayAdapter;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCollectionThumbs;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.utils.AndroidMediaPlayer;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.view_utils.PlayAudio;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends BaseActivity  {
    @BindView(R.id.ijkPlayView)
    IjkVideoView ijkPlayView;
    @BindView(R.id.ivVideoPlayBack)
    ImageView ivVideoPlayBack;
    @BindView(R.id.tvVideoPlayName)
    TextView tvVideoPlayName;
    @BindView(R.id.tvVideoThumbs)
    TextView tvVideoThumbs;
    @BindView(R.id.tvVideoCollection)
    TextView tvVideoCollection;
    @BindView(R.id.tvVideoisLoop)
    TextView tvVideoisLoop;
    @BindView(R.id.ivVideoAnimationDL)
    LottieAnimationView ivVideoAnimationDL;
    @BindView(R.id.tvVideoDownload)
    TextView tvVideoDownload;
    @BindView(R.id.rvReleveantVideoList)
    RecyclerView rvReleveantVideoList;
    private VideoPlayAdapter adapter;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    private List<MediaItem> items;
    private MediaItem item;
    private RequestCollectionThumbs requestCT;
    private CommonRequest request;
    private Context context;
    private StandardVideoController controller;
    private DownloadManager manager;
    /**
     * Index of item in items. It is -1 until initData reads the intent extra, which defaults to 0
     * when absent.
     */
    private int position = -1;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    @BindView(R.id.tvVideoJJName)
    TextView tvVideoJJName;
    @BindView(R.id.paJJPlayNext)
    PlayAudio paJJPlayNext;
    @BindView(R.id.tvCancleJJPlay)
    TextView tvCancleJJPlay;
    @BindView(R.id.llJJPlayInfo)
    LinearLayout llJJPlayInfo;
    /**
     * Created only when the intent carries a list. It runs the single countdown task held in task
     * and is cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Receives the countdown message posted from the Timer thread. This handler is created on the
     * main thread, so the panel hide and initView run on the UI thread, which the TimerTask itself
     * cannot touch.
     */
    private Handler nextVideoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jjPlayVideoUnVisibilty();
            initView();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        context = this;
        initData();
        setListener();
    }

    /**
     * Reads the list and start index from the intent. Only when a list is present does it build
     * the player, load the first item and wire the completion listener. With no list the screen
     * stays idle and the fields it creates stay null.
     */
    private void initData(){
        Intent intent = getIntent();
        items = (List<MediaItem>) intent.getSerializableExtra("VideoPlayData");
        position = intent.getIntExtra("VideoPlayDataPosition",0);
        // getIntExtra falls back to 0, so position is -1 here only when the caller passes -1
        // explicitly.
        if (items != null&&position!=-1) {
            item = items.get(position);
            requestCT = RequestCollectionThumbs.getInstance();
            request = CommonRequest.getInstance();
            timer = new Timer();
            controller = new StandardVideoController(this);
            ijkPlayView.setScreenScale(IjkVideoView.SCREEN_SCALE_ORIGINAL);
            // Installs AndroidMediaPlayer as the player view's media player before any URL is set.
            AndroidMediaPlayer mediaPlayer = new AndroidMediaPlayer(this);
            ijkPlayView.setCustomMediaPlayer(mediaPlayer);
            LogUtil.e("VideoList++++","timeEnd: ----"+System.currentTimeMillis());
            initView();
            setAdapter();
            ijkPlayView.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
                @Override
                public void onPlayerStateChanged(int playerState) {

                }

                @Override
                public void onPlayStateChanged(int playState) {
                    // On completion, an is_loop of "0" means repeat this video (initView selects
                    // the loop button for "0"). Position then stays put and the same item is
                    // loaded again.
                    if (playState == IjkVideoView.STATE_PLAYBACK_COMPLETED) {
                        //判断是不是单视频循环播放
                        if (items == null) {
                            return;
                        }
                        if (!"0".equals(item.getIs_loop())) {
                            // Otherwise it advances, and past the end it steps back and stops, so
                            // the last video ends without a replay. Example: with 5 items at index
                            // 4, position becomes 5, equals the size, and goes back to 4.
                            position++;
                            if (position>=items.size()){
                                position--;
                                return;
                            }
                        }
                        item = items.get(position);
                        // The finished playback is released before the next URL is set.
                        ijkPlayView.release();
                        // In full screen the next item starts at once. Otherwise a panel counts
                        // down and the Timer starts it.
                        if (ijkPlayView.isFullScreen()) {
                            initView();
                        } else {
                            jjPlayVideoVisibilty();
                        }
                    }
                }
            });
        }
    }

    //初始化布局内容
    private void initView() {
        // Loads item into every control and the player. It runs again on each switch of video:
        // start, completion, grid tap, countdown and the next button.
        if (item!=null) {
            if (TextUtils.isEmpty(item.getItem_title())) {
                tvVideoPlayName.setText("");
            } else {
                tvVideoPlayName.setText(item.getItem_title());
            }
            // Favourite and like flags are strings where "0" means off and any other value selects
            // the button.
            if (item.getIs_collection().equals("0")) {
                tvVideoCollection.setSelected(false);
            } else {
                tvVideoCollection.setSelected(true);
            }
            if (item.getIs_thumbs().equals("0")) {
                tvVideoThumbs.setSelected(false);
            } else {
                tvVideoThumbs.setSelected(true);
            }
            if (item.getIs_loop() != null) {
                // For looping the sense is reversed: "0" selects the loop button, and the
                // completion listener treats "0" as repeat.
                if (item.getIs_loop().equals("0")) {
                    tvVideoisLoop.setSelected(true);
                } else {
                    tvVideoisLoop.setSelected(false);
                }
            }
            // DOWNLOAD_STATE 3 marks a finished download. For any other state, a running progress
            // animation is swapped back for the download button.
            if (item.getDOWNLOAD_STATE()==3){
                tvVideoDownload.setSelected(true);
            }else {
                if (ivVideoAnimationDL.getVisibility() == View.VISIBLE) {
                    tvVideoDownload.setVisibility(View.VISIBLE);
                    ivVideoAnimationDL.setVisibility(View.GONE);
                    ivVideoAnimationDL.cancelAnimation();
                }
                tvVideoDownload.setSelected(false);
            }
            ijkPlayView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
            controller.setTitle(item.getItem_title());
            ijkPlayView.setVideoController(controller);
            if (!TextUtils.isEmpty(item.getDownloadPath())){
                String url = "file://"+item.getDownloadPath();
                LogUtil.e("patfurl","paths==="+item.getItem_url());
                LogUtil.e("patf","paths==="+url);
                ijkPlayView.setUrl(url);
            }else {
                LogUtil.e("ViedoPlay：","地址："+item.getItem_url());
                // With neither a local path nor a URL, this return leaves the player idle and
                // skips the history upload and list refresh below.
                if (TextUtils.isEmpty(item.getItem_url())){
                    return;
                }
                ijkPlayView.setUrl(item.getItem_url());
            }
            ijkPlayView.start();
            //上传浏览历史
            requestCT.uploadBrowse(getApplicationContext(), item.getItem_id(), request, new RequestCollectionThumbs.UploadCallBack() {
                @Override
                public void uploadSuccess() {
                    LogUtil.i("test++++++","提交成功");
                }
            });
            // Only item is left marked as playing before the adapter is refreshed to show it.
            for (MediaItem listItem:items) {
                listItem.setPlaying(false);
            }
            item.setPlaying(true);
            setAdapter();
        }
    }

    //设置监听器
    private void setListener() {
        ivVideoPlayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvVideoCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCollectionChange();
            }
        });
        tvVideoThumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickThumbsChange();
            }
        });
        tvVideoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared manager and its download folder are set on every tap, before
                // clickDownLoadChange hands it the handler.
                manager=DownloadManager.getInstance(context.getApplicationContext());
                manager.setDownPath(CacheUtils.mediaPath(context));
                clickDownLoadChange();
            }
        });
        tvVideoisLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickIsLoopChange();
            }
        });
        tvCancleJJPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the advance made on completion (none is made when looping), never going
                // below 0, so the buttons act on the video still shown. The loop button still
                // shows the finished video's flag.
                if (position > 0 && !tvVideoisLoop.isSelected()) {
                    position--;
                    item = items.get(position);
                }
                jjPlayVideoUnVisibilty();
            }
        });
        paJJPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the countdown. Hiding the panel cancels the pending task so the video does
                // not load twice, then the already chosen next item loads.
                jjPlayVideoUnVisibilty();
                initView();
            }
        });
    }


    /**
     * 单视频是否需要循环播放
     */

    private  void ClickIsLoopChange(){
        // Asks the server to toggle looping for item. The is_loop field of the reply JSON is the
        // new value, and it is copied into item, the button and the local database. Example: a
        // reply of {"is_loop":"0"} selects the button, and the next completion replays this video.
        Map<String, String> map= RequestCommon.requestParmsCommon(1,context);
        map.put("item_id", item.getItem_id());
        request.upLoadDataPost(map, Consts.UPLOADISLOOP, "",  new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                if (result!=null){
                    JSONObject jsonObject = new JSONObject(result);
                    String isLoop= jsonObject.getString("is_loop");
                    item.setIs_loop(isLoop);
                    if (isLoop.equals("0")){
                        tvVideoisLoop.setSelected(true);
                    }else {
                        tvVideoisLoop.setSelected(false);
                    }
                    //缓存到数据库
                    SqliteManager.getInstance(context).updateDataReplay(item,item.getIs_loop());
                }

            }

            @Override
            public void onFailures(Exception e) {
                // A transport failure is shown as the timeout result, while onError shows the
                // server's code.
                CommonUtils.requestBackLogShow(context,Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String recode) {
                CommonUtils.requestBackLogShow(context,recode);
            }
        });

    }

    /**
     * 点击是否收藏
     */
    private void clickCollectionChange(){
        // The request helper returns the new favourite flag as a string. An empty result leaves
        // item, button and database unchanged.
        requestCT.getCollectionResult(context.getApplicationContext(), request, item.getItem_id(), new RequestCollectionThumbs.RequestCTCallBack() {
            @Override
            public void getResult(String result) {
                if (!TextUtils.isEmpty(result)){
                    item.setIs_collection(result);
                    if (result.equals("0")){
                        tvVideoCollection.setSelected(false);
                    }else {
                        tvVideoCollection.setSelected(true);
                    }
                    //缓存到数据库
                    SqliteManager.getInstance(context).updateData(item,item.getIs_thumbs(),item.getIs_collection());
                }
            }

        });
    }
    /**
     * 点击点赞图标增改点赞状态
     */
    private void clickThumbsChange(){
        // Same flow as favourites, but for likes. Both flags are written to the database together,
        // so the other stored flag keeps item's value.
        requestCT.getThumbsResult(context.getApplicationContext(), request, item.getItem_id(), new RequestCollectionThumbs.RequestCTCallBack() {
            @Override
            public void getResult(String result) {
                if (!TextUtils.isEmpty(result)){
                    item.setIs_thumbs(result);
                    if (result.equals("0")){
                        tvVideoThumbs.setSelected(false);
                    }else {
                        tvVideoThumbs.setSelected(true);
                    }
                    //缓存到数据库
                    SqliteManager.getInstance(context).updateData(item,item.getIs_thumbs(),item.getIs_collection());
                }
            }
        });
    }

    /**
     * 点击下载图标增改下载状态
     */
    private void clickDownLoadChange(){
        // An item already downloaded is ignored and offline shows a toast. On Wi-Fi the download
        // starts at once; on any other network it starts only after the user confirms the dialog.
        if (item.getDOWNLOAD_STATE()==3) {
            return;
        }
        if (!CommonUtils.isOnline(context)){
            ToastUtils.showShort(context,R.string.nonenet);
        }
        else if (CommonUtils.isWifi(context)){
            // The handler is attached before starting, so this download's progress messages reach
            // this screen.
            manager.setHandler(handler);
            manager.startDownload(item);
        }else {
            CommonDialog commonDialog=new CommonDialog(context, R.style.dialog, getResources().getString(R.string.openwifi), new CommonDialog.dialogListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm){
                        manager.setHandler(handler);
                        manager.startDownload(item);
                    }
                }
            });
            commonDialog.show();
        }
    }

    /**
     * Builds the adapter and two-column grid on the first call. Later calls pass in the same list
     * again so the playing marks refresh. The click listener is set again on every call, replacing
     * the previous one.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new VideoPlayAdapter(R.layout.videolist_content, items, context);
            rvReleveantVideoList.setLayoutManager(new GridLayoutManager(context, 2));
            rvReleveantVideoList.setAdapter(adapter);
        } else {
            adapter.setNewData(items);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap cancels any countdown, releases current playback, copies item's download
                // state into the matching list entry and loads the tapped video. The position
                // parameter shadows the field, hence the qualified assignment.
                jjPlayVideoUnVisibilty();
                VideoPlayActivity.this.position = position;
                item = items.get(VideoPlayActivity.this.position);
                ijkPlayView.release();
                ChangePlayVideo();
                initView();
            }
        });
    }


    /**
     * Download progress: obj holds the media URL and what holds the state. Each case changes item
     * and the button only when the URL is the video on screen, since downloads of other videos may
     * still report here.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url=msg.obj.toString();
            switch (msg.what){
                //文件已经存在了
                case 3:
                    if (item.getItem_url().equals(url)){
                        ivVideoAnimationDL.setVisibility(View.GONE);
                        ivVideoAnimationDL.cancelAnimation();
                        tvVideoDownload.setVisibility(View.VISIBLE);
                        tvVideoDownload.setSelected(true);
                    }
                    // The list entry with this URL is marked downloaded whether or not it is on
                    // screen.
                    ChangePlayVideoDownload(url);
                    break;
                //下载出错了
                case 0:
                // As for 2 and 4, state and button change only for the item on screen.
                if (item.getItem_url().equals(url)){
                    item.setDOWNLOAD_STATE(0);
                    ivVideoAnimationDL.setVisibility(View.GONE);
                    ivVideoAnimationDL.cancelAnimation();
                    tvVideoDownload.setVisibility(View.VISIBLE);
                    tvVideoDownload.setSelected(false);
                }
                // The error toast and the DeleteDownloadErrorFile call run for any URL, not only
                // the one on screen.
                ToastUtils.showShort(context,R.string.downloaderrornow);
                CommonUtils.DeleteDownloadErrorFile(context,url,"mp4");
                    break;
                //中断下载
                case 2:
                if (item.getItem_url().equals(url)){
                    item.setDOWNLOAD_STATE(2);
                    ivVideoAnimationDL.setVisibility(View.GONE);
                    ivVideoAnimationDL.cancelAnimation();
                    tvVideoDownload.setVisibility(View.VISIBLE);
                    tvVideoDownload.setSelected(false);
                }
                break;
                //重新加载动画
                case 4:
                // State 1 means downloading. The animation replaces the button until another
                // message for this URL arrives.
                if (item.getItem_url().equals(url)){
                    item.setDOWNLOAD_STATE(1);
                    ivVideoAnimationDL.setVisibility(View.VISIBLE);
                    ivVideoAnimationDL.playAnimation();
                    tvVideoDownload.setVisibility(View.GONE);
                }
                break;
             default:
                 break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The player view gets the back press first, and the activity's default back handling runs
        // only when the player does not consume it.
        if (!ijkPlayView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ijkPlayView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and cancels the Timer so no pending countdown fires into the
        // destroyed activity. It also detaches the handler from the shared DownloadManager so
        // later progress messages stop reaching it.
        if (llJJPlayInfo.getVisibility()==View.VISIBLE){
            llJJPlayInfo.setVisibility(View.GONE);
        }
        ijkPlayView.release();
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (manager!=null){
            manager.setHandler(null);
        }
    }

    //同步右边下载状态
    private void ChangePlayVideo(){
        // Copies item's download state onto the first list entry with the same id and stops at
        // that first match.
        int size=items.size();
        for (int i=0;i<size;i++){
            MediaItem listItem=items.get(i);
            String itemId =listItem.getItem_id();
            if (itemId.equals(item.getItem_id())){
                listItem.setDOWNLOAD_STATE(item.getDOWNLOAD_STATE());
                break;
            }
        }
    }
    private void ChangePlayVideoDownload(String downloadurl){
        // Marks the first entry whose URL equals the finished download with state 3, so initView
        // selects its download button when it plays.
        int size=items.size();
        for (int i=0;i<size;i++){
            MediaItem listItem=items.get(i);
            String url =listItem.getItem_url();
            if (url.equals(downloadurl)){
                listItem.setDOWNLOAD_STATE(3);
                break;
            }
        }
    }

    /**
     * Shows the next-video panel with the title at position and schedules one task that, after
     * 5000 ms, posts to nextVideoHandler to load it. Callers set position and item first.
     */
    private void jjPlayVideoVisibilty() {
        llJJPlayInfo.setVisibility(View.VISIBLE);
        paJJPlayNext.play();
        if (position < items.size()) {
            String name = items.get(position).getItem_title();
            if (TextUtils.isEmpty(name)) {
                tvVideoJJName.setText("");
            } else {
                tvVideoJJName.setText(name);
            }

            task = new TimerTask() {
                @Override
                public void run() {
                    Message ms = Message.obtain();
                    nextVideoHandler.sendMessage(ms);
                }
            };
            // A TimerTask can be scheduled only once, so each countdown needs a new one.
            // jjPlayVideoUnVisibilty cancels it.
            timer.schedule(task, 5000);
        }

    }


    /**
     * Hides the panel and cancels a pending countdown, so it cannot load a video again after the
     * user has already moved on.
     */
    private void jjPlayVideoUnVisibilty() {
        llJJPlayInfo.setVisibility(View.GONE);
        if (task!=null){
            task.cancel();
            task=null;
        }
    }
}
