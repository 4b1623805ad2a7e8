/*
 * Shows the units of the textbook held by CacheUtils as up to twelve tappable images, and opens
 * the chosen unit's media list. onCreate binds the views, sets the title and loads a tap sound,
 * then reads the cached MediaBook. Only when a book is cached does it create the request and fetch
 * the unit list while a loading animation runs. A successful fetch replaces infoList and reveals
 * one image per unit, with a background picked by the count. A tap turns the image into a
 * zero-based index, sends it with the whole list to the music or video list screen chosen by
 * class_mode, and plays the sound.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.base.BasePlayActivity;
import com.lorrilio.castle.goldencastle.entity.BookDetailInfo;
import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BookDetailActivity extends BasePlayActivity {


    /**
     * The activity itself, passed to the cache, request, toast and sound helpers.
     */
    private Context context;

    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.ivUnitOne)
    ImageView ivUnitOne;
    @BindView(R.id.ivUnitTwo)
    ImageView ivUnitTwo;
    @BindView(R.id.ivUnitThree)
    ImageView ivUnitThree;
    @BindView(R.id.ivUnitFour)
    ImageView ivUnitFour;
    @BindView(R.id.ivUnitFive)
    ImageView ivUnitFive;
    @BindView(R.id.ivUnitSix)
    ImageView ivUnitSix;
    @BindView(R.id.ivUnitSeven)
    ImageView ivUnitSeven;
    @BindView(R.id.ivUnitEight)
    ImageView ivUnitEight;
    @BindView(R.id.ivUnitNine)
    ImageView ivUnitNine;
    @BindView(R.id.ivUnitTen)
    ImageView ivUnitTen;
    @BindView(R.id.ivUnitEleven)
    ImageView ivUnitEleven;
    @BindView(R.id.ivUnitTelve)
    ImageView ivUnitTelve;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    @BindView(R.id.ivBookDetailBg)
    ImageView ivBookDetailBg;
    /**
     * The shared request instance; it is assigned only when a cached book exists.
     */
    private CommonRequest commonRequest;
    /**
     * Read once in initData. Its textbook_id and class_mode drive both the request and which list
     * screen a tap opens.
     */
    private MediaBook book;
    /**
     * Starts as an empty list and is replaced as a whole by the server result. Entry i belongs to
     * the (i+1)th unit image.
     */
    private List<BookDetailInfo> infoList;
    private SoundPool soundPool;
    /**
     * Id that SoundPool.load returned for the droplet sample; playSound passes it to play.
     */
    private int soundID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // Binding must come before initView, because setTitleText writes to tvBarTitle.
        ButterKnife.bind(this);
        context = BookDetailActivity.this;
        initView();
        // Runs after initView because the fetch it starts uses the bound loading views.
        initData();
    }

    private void initView() {

        setTitleText(tvBarTitle, R.string.unitchoice);
        initSound();

    }

    private void initData() {
        // With no cached book nothing is fetched and no unit image is revealed.
        book = CacheUtils.getMediaBookBean(context);
        if (book != null) {
            commonRequest = CommonRequest.getInstance();
            infoList = new ArrayList<>();
            getBookDetail();
        }
    }

    private void IntoMediaDetail(int position) {
        // Stops taps that come before the list has loaded, or that point past what the server
        // returned. For example, tapping the fifth image (position 4) when only 4 units came back
        // shows a toast and opens nothing.
        if (infoList.size() <= position) {
            ToastUtils.showShort(context, "数据异常，请返回重试！");
        } else {
            Intent intent;
            // Class mode "0" opens the music list. Any other value opens the video list.
            if (book.getClass_mode().equals("0")) {
                // Only the music path loads the cached play service into the inherited playService
                // field before it switches screens.
                playService = AppCache.getPlayService();
                intent = new Intent(BookDetailActivity.this, MusicListActivity.class);
            } else {
                intent = new Intent(BookDetailActivity.this, VideoListActivity.class);
            }
            intent.putExtra("MediaListInformationPosition", position);
            // The receiver gets the whole list plus the position, not a single entry. The cast
            // only satisfies putExtra at compile time, so the list object must really be
            // Serializable at runtime.
            intent.putExtra("MediaListInformation", (Serializable) infoList);
            startActivity(intent);
        }
    }


    private void getBookDetail() {
        // Started before the request. onRequsetResultUI stops it, and onDestroy stops it again in
        // case the screen closes first.
        PlayAnimation(llLottieLoading, lottieLoading);
        // Shared base parameters, then the product number, the book's textbook id and its class
        // mode are added.
        Map<String, String> map = RequestCommon.requestParmsCommon(3, context);
        map.put("apiproductbranch", Consts.product_number);
        map.put("textbook_id", book.getTextbook_id());
        map.put("class_mode", book.getClass_mode());
        // The callback's type means the result arrives already parsed as a List of BookDetailInfo.
        commonRequest.upLoadDataGet(map, Consts.GET_BOOKDETAIL, "list", new CommonRequestCallback<List<BookDetailInfo>>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(List<BookDetailInfo> bookDetailInfo) throws JSONException {
                // A null result keeps the earlier, still empty list, so no unit image appears and
                // every tap shows the toast.
                if (bookDetailInfo != null) {
                    infoList = bookDetailInfo;
                    ImageUnitShow();
                }
            }

            @Override
            public void onFailures(Exception e) {
                // A failure shows the timeout message. onError below shows the server's own
                // message instead.
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String errorMsg) {
                CommonUtils.requestBackLogShow(context, errorMsg);
            }
        });
    }

    /**
     * Makes the first size images visible in order and never hides any. Sizes 1 to 4 keep the
     * layout's background, and each size from 5 to 12 sets its own. For example, 7 units reveal
     * images one to seven and set bookdetailfour. A size of 0 or above 12 changes nothing.
     */
    private void ImageUnitShow() {
        int size = infoList.size();
        if (size == 1) {
            ivUnitOne.setVisibility(View.VISIBLE);
        } else if (size == 2) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
        } else if (size == 3) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
        } else if (size == 4) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
        } else if (size == 5) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetailtwo);

        } else if (size == 6) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivUnitSix.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetailthree);
        } else if (size == 7) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivUnitSix.setVisibility(View.VISIBLE);
            ivUnitSeven.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetailfour);


        } else if (size == 8) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivUnitSix.setVisibility(View.VISIBLE);
            ivUnitSeven.setVisibility(View.VISIBLE);
            ivUnitEight.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetailfive);


        } else if (size == 9) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivUnitSix.setVisibility(View.VISIBLE);
            ivUnitSeven.setVisibility(View.VISIBLE);
            ivUnitEight.setVisibility(View.VISIBLE);
            ivUnitNine.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetailsix);

        } else if (size == 10) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivUnitSix.setVisibility(View.VISIBLE);
            ivUnitSeven.setVisibility(View.VISIBLE);
            ivUnitEight.setVisibility(View.VISIBLE);
            ivUnitNine.setVisibility(View.VISIBLE);
            ivUnitTen.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetailseven);

        } else if (size == 11) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivUnitSix.setVisibility(View.VISIBLE);
            ivUnitSeven.setVisibility(View.VISIBLE);
            ivUnitEight.setVisibility(View.VISIBLE);
            ivUnitNine.setVisibility(View.VISIBLE);
            ivUnitTen.setVisibility(View.VISIBLE);
            ivUnitEleven.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetaileight);

        } else if (size == 12) {
            ivUnitOne.setVisibility(View.VISIBLE);
            ivUnitTwo.setVisibility(View.VISIBLE);
            ivUnitThree.setVisibility(View.VISIBLE);
            ivUnitFour.setVisibility(View.VISIBLE);
            ivUnitFive.setVisibility(View.VISIBLE);
            ivUnitSix.setVisibility(View.VISIBLE);
            ivUnitSeven.setVisibility(View.VISIBLE);
            ivUnitEight.setVisibility(View.VISIBLE);
            ivUnitNine.setVisibility(View.VISIBLE);
            ivUnitTen.setVisibility(View.VISIBLE);
            ivUnitEleven.setVisibility(View.VISIBLE);
            ivUnitTelve.setVisibility(View.VISIBLE);
            ivBookDetailBg.setImageResource(R.mipmap.bookdetailnine);
        }
    }

    /**
     * One handler serves the back button and all twelve unit images. Image N opens index N-1.
     */
    @OnClick({R.id.ivBarBack, R.id.ivUnitOne, R.id.ivUnitTwo, R.id.ivUnitThree, R.id.ivUnitFour, R.id.ivUnitFive,
            R.id.ivUnitSix, R.id.ivUnitSeven, R.id.ivUnitEight, R.id.ivUnitNine, R.id.ivUnitTen, R.id.ivUnitEleven,
            R.id.ivUnitTelve})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back closes the screen without the tap sound.
            case R.id.ivBarBack:
                finish();
                break;
            case R.id.ivUnitOne:
                // The sound plays after the launch call, including when the guard shows the toast
                // instead.
                IntoMediaDetail(0);
                playSound();
                break;
            case R.id.ivUnitTwo:
                IntoMediaDetail(1);
                playSound();
                break;
            case R.id.ivUnitThree:
                IntoMediaDetail(2);
                playSound();
                break;
            case R.id.ivUnitFour:
                IntoMediaDetail(3);
                playSound();
                break;
            case R.id.ivUnitFive:
                IntoMediaDetail(4);
                playSound();
                break;
            case R.id.ivUnitSix:
                IntoMediaDetail(5);
                playSound();
                break;
            case R.id.ivUnitSeven:
                IntoMediaDetail(6);
                playSound();
                break;
            case R.id.ivUnitEight:
                IntoMediaDetail(7);
                playSound();
                break;
            case R.id.ivUnitNine:
                IntoMediaDetail(8);
                playSound();
                break;
            case R.id.ivUnitTen:
                IntoMediaDetail(9);
                playSound();
                break;
            case R.id.ivUnitEleven:
                IntoMediaDetail(10);
                playSound();
                break;
            // ivUnitTelve is the twelfth image and maps to index 11.
            case R.id.ivUnitTelve:
                IntoMediaDetail(11);
                playSound();
                break;
            default:
                break;
        }
    }

    /**
     * SoundPool.Builder needs API 21, and the lint suppression silences that check.
     */
    @SuppressLint("NewApi")
    private void initSound() {
        // Default builder attributes are used. load returns the sample id kept in soundID and
        // loads with priority 1.
        soundPool = new SoundPool.Builder().build();
        if (soundPool != null)
            soundID = soundPool.load(this, R.raw.droplet, 1);
    }

    private void playSound() {
        if (soundPool != null)
            soundPool.play(soundID, 0.1f, 0.5f, 0, 0, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation in case a request is still outstanding.
        StopAnimation(llLottieLoading, lottieLoading);
        if (soundPool != null)
            soundPool.release();
    }
}
