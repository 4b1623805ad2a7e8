/*
 * Landing screen shown before sign-in. It offers login and registration buttons, loads a banner
 * carousel from Consts.GET_BANNER and runs a version check. onCreate calls initView, which creates
 * the banner lists and request client, before initData, which uses them, and then setListener.
 * Clicking a banner entry whose mode is "1" plays its URL in the embedded IjkVideoView in place of
 * the carousel. Completed playback, or a pause outside fullscreen, swaps back. The lifecycle
 * methods pause, resume and release the player and stop the loading animation.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.entity.BannerInfo;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.utils.AndroidMediaPlayer;
import com.lorrilio.castle.goldencastle.utils.CheckVersionUtils;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.view_utils.GlideImageLoaders;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GuideActivity extends BaseActivity implements OnBannerListener {
    @BindView(R.id.tvGuideActivityRegistBtn)
    TextView tvGuideActivityRegistBtn;
    @BindView(R.id.tvGuideActivityLoginBtn)
    TextView tvGuideActivityLoginBtn;
    @BindView(R.id.bannerGuide)
    Banner bannerGuide;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;

    
    @BindView(R.id.ijkGuidePlayView)
    IjkVideoView ijkGuidePlayView;

    private Context context;
    private CommonRequest request;
    /**
     * bannerImgs and bannerTitles are parallel lists filled index for index, because the carousel
     * pairs each image with the title at the same position.
     */
    private List<String> bannerImgs;
    private List<String> bannerTitles;
    /**
     * Last non-null banner response, kept so a click position can be mapped back to its entry;
     * null until the first successful load.
     */
    private List<BannerInfo> list;

    /**
     * Created on the first video play and reused for every later one.
     */
    private StandardVideoController controller;
    
    @BindView(R.id.tvGuideactivitybottomtips)
    TextView tvGuideactivitybottomtips;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        context = this;
        // initView must come first: it creates the lists and request client that initData's banner
        // request and version check use, and reversing the order would dereference null.
        initView();
        initData();
        setListener();
        
        
    }

    private void initData() {
        getBnnerImgList();
        CheckVersionUtils cv = new CheckVersionUtils(this);
        cv.GetVersion(request);

        // A completed video, or a pause while not fullscreen, hands the area back to the carousel;
        // a pause in fullscreen leaves the player shown.
        ijkGuidePlayView.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            
            }

            @Override
            public void onPlayStateChanged(int playState) {
                if (playState==IjkVideoView.STATE_PLAYBACK_COMPLETED){
                    ClickBannerUpdata(false,null);
                }else if (playState==IjkVideoView.STATE_PAUSED && !ijkGuidePlayView.isFullScreen()){
                    ClickBannerUpdata(false,null);
                }
            }
        });
    }

    private void setListener() {
        bannerGuide.setOnBannerListener(this);
        tvGuideActivityLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickBtnInto(true);
            }
        });
        tvGuideActivityRegistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickBtnInto(false);
            }
        });
    }

    /**
     * Login opens LoginActivity. Registration opens RegistActivity with the Consts.isLoginInto
     * extra set to false.
     */
    private void ClickBtnInto(boolean isLogin) {
        Intent intent;
        if (isLogin) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            intent = new Intent(context, RegistActivity.class);
            intent.putExtra(Consts.isLoginInto,false);
        }
        startActivity(intent);
    }

    /**
     * 得到bannerlist，以及相关加载
     */
    private void getBnnerImgList() {
        // The overlay started here is hidden in onRequsetResultUI.
        PlayAnimation(llLottieLoading, lottieLoading);
        Map<String, String> pmap = RequestCommon.requestParmsCommon(2, context);
        pmap.put("apiproductbranch", Consts.product_number);
        pmap.put("is_free", String.valueOf(1));

        request.upLoadDataGet(pmap, Consts.GET_BANNER, "", new CommonRequestCallback<List<BannerInfo>>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(List<BannerInfo> bannerInfos) throws JSONException {
                // A null response leaves the previous images, titles and stored list untouched.
                if (bannerInfos != null) {
                    if (bannerImgs.size() != 0) {
                        bannerImgs.clear();
                    }
                    if (bannerTitles.size() != 0) {
                        bannerTitles.clear();
                    }
                    for (BannerInfo bannerInfo : bannerInfos) {
                        // Mode "0" entries show banner_url as the picture; any other mode shows
                        // banner_pic, leaving banner_url for the video that OnBannerClick plays
                        // for mode "1". Example: entries with mode "0" and url A, then mode "1"
                        // and pic B, give images [A, B].
                        if (bannerInfo.getBanner_mode().equals("0")){
                            bannerImgs.add(bannerInfo.getBanner_url());
                        }else {
                            bannerImgs.add(bannerInfo.getBanner_pic());                            
                        }
                        // An empty note becomes a single space, so every image still has a title
                        // at the same index.
                        if (TextUtils.isEmpty(bannerInfo.getBanner_note())){
                            bannerTitles.add(" ");
                        }else {
                            bannerTitles.add(bannerInfo.getBanner_note());
                        }
                    }
                    list = bannerInfos;
                    bannerInit();
                }
            }

            @Override
            public void onFailures(Exception e) {
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String error_mgs) {
                CommonUtils.requestBackLogShow(context, error_mgs);
            }
        });
    }


    /**
     * 对轮播图初始化
     */
    private void bannerInit() {
        // With no entries nothing starts. Otherwise the carousel shows circle indicators with
        // titles inside, advances every 3000 ms and loads images through GlideImageLoaders.
        if (bannerImgs.size() != 0) {
        /*轮播图*/
            bannerGuide.setImages(bannerImgs)
                    .setBannerTitles(bannerTitles)
                    .setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE)
                    .setDelayTime(3000)
                    .setImageLoader(new GlideImageLoaders())
                    .start();
        }

    }

    private void initView() {
        setTitleText(tvBarTitle,R.string.app_guideactivity_name);
        setBackImage(ivBarBack,false);
        bannerImgs = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        request = CommonRequest.getInstance();

        //设置底部提示字符显示格式
        String text = getResources().getString(R.string.guideactivitybottomtips);
        SpannableString tips = new SpannableString(text);
        // Spans alternate textsize_fifit and textsize_eleve at fixed offsets 6, 75 and 81, so the
        // resource string must be at least 81 characters long or setSpan throws
        // IndexOutOfBoundsException.
        tips.setSpan(new TextAppearanceSpan(this,R.style.textsize_fifit), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new TextAppearanceSpan(this,R.style.textsize_eleve), 6, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new TextAppearanceSpan(this,R.style.textsize_fifit), 75, 81, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new TextAppearanceSpan(this,R.style.textsize_eleve), 81, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGuideactivitybottomtips.setText(tips, TextView.BufferType.SPANNABLE);
        
    }

    @Override
    public void OnBannerClick(int position) {
        // list is null before the first load, and the size check keeps the position inside the
        // stored response; clicks on entries whose mode is not "1" do nothing.
        if (list!=null && position<list.size()){
            BannerInfo bannerInfo = list.get(position);
            if (bannerInfo.getBanner_mode().equals("1")){
                //作品
                ClickBannerUpdata(true,bannerInfo);
            }
        }
    }

    
    /*点击banner内容按钮,作品*/
    private void ClickBannerUpdata(boolean showVideo,BannerInfo bannerInfo){
        // This method always makes exactly one of the carousel and the player visible: true shows
        // the player, false shows the carousel.
        bannerGuide.setVisibility(showVideo?View.GONE:View.VISIBLE);
        ijkGuidePlayView.setVisibility(showVideo?View.VISIBLE:View.GONE);
        // Showing video stops auto-scroll and plays only when an entry is given. Going back
        // releases the player before restarting auto-play.
        if (showVideo){
            //停止轮播图播放
            bannerGuide.stopAutoPlay();
            if (bannerInfo!=null){
                playBannerVideo(bannerInfo);
            }
        }else {
            //停止视频播放
            ijkGuidePlayView.release();
            //开始轮播图播放
            bannerGuide.startAutoPlay();
        }
    }


    /*播放banner视频*/
    private void playBannerVideo(BannerInfo bannerInfo){
        // Releasing first drops any playback still running before the new URL is set.
        ijkGuidePlayView.release();
        // The controller, the custom AndroidMediaPlayer and the scale mode are set up once, on the
        // first play, and kept for later ones.
        if (controller==null){
            controller = new StandardVideoController(this);
            AndroidMediaPlayer androidMediaPlayer = new AndroidMediaPlayer(this);
            ijkGuidePlayView.setCustomMediaPlayer(androidMediaPlayer);
            ijkGuidePlayView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
            ijkGuidePlayView.setVideoController(controller);
        }
        ijkGuidePlayView.setUrl(bannerInfo.getBanner_url());
        ijkGuidePlayView.start();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume follow the activity lifecycle, so playback tracks whether the screen is
        // in the foreground.
        ijkGuidePlayView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ijkGuidePlayView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and stops the loading animation in case the banner request is still
        // pending.
        ijkGuidePlayView.release();
        StopAnimation(llLottieLoading, lottieLoading);
    }
    
    @Override
    public void onBackPressed() {
        // The player gets the back press first; only when its onBackPressed returns false does the
        // activity handle it normally.
        if (!ijkGuidePlayView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
