/*
 * Home screen that binds its views, wires click handlers and requests storage permissions on
 * creation. It then loads banner images once and reloads the book list on every resume, both
 * through the CommonRequest singleton. Both requests share one parameter map built in initView, so
 * the is_free entry added for the banner stays in it for every later book fetch. The book result
 * either shows an empty-state layout or fills a RecyclerView. Item clicks unbind or bind the play
 * service, depending on the book's class mode, before opening the detail screen.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.adapter.MyBookAdapter;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.base.BasePlayActivity;
import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.entity.UserInfo;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.utils.CheckVersionUtils;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;
import com.lorrilio.castle.goldencastle.utils.permission.PermissionUtil;
import com.lorrilio.castle.goldencastle.utils.permission.callback.PermissionResultCallBack;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.view_utils.GlideCircleTransform;
import com.lorrilio.castle.goldencastle.utils.view_utils.GlideImageLoaders;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uses BasePlayActivity's playService field and its PlayAnimation, StopAnimation, isPlayMuisc,
 * isHideMusicContrall and killAllActivity members. It implements OnBannerListener so the banner
 * reports clicks back to this activity.
 */
public class MainActivity extends BasePlayActivity implements OnBannerListener {

    @BindView(R.id.ivUserPhoto)
    ImageView ivUserPhoto;
    @BindView(R.id.ivScanCode)
    ImageView ivScanCode;
    @BindView(R.id.bannerMain)
    Banner bannerMain;
    @BindView(R.id.ivBannerDefault)
    ImageView ivBannerDefault;
    @BindView(R.id.rvBookList)
    RecyclerView rvBookList;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    @BindView(R.id.llNoBookdata)
    LinearLayout llNoBookdata;
    @BindView(R.id.tvUnlockBook)
    TextView tvUnlockBook;
    private Context context;
    /**
     * Banner URLs in response order; each successful banner load clears the list before refilling
     * it, so repeated loads don't append duplicates.
     */
    private List<String> images = new ArrayList<>();
    private CommonRequest commonRequest;
    /**
     * Parameter map built once in initView and passed to both requests; an entry put by one
     * request stays in it for the other.
     */
    private Map<String, String> map;
    private MyBookAdapter adapter;
    /**
     * Latest non-null book list from the server; item clicks index into it by adapter position, so
     * it has to match what the adapter shows.
     */
    private List<MediaBook> books;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come after setContentView so the views exist, and before initView and
        // setListener, which use the bound fields.
        ButterKnife.bind(this);
        context = this;
        initView();
        setListener();
        getSomePermissions();
    }

    private void initView() {
        commonRequest = CommonRequest.getInstance();
        // The returned map is stored in the field and changed again by getBannerImage.
        map = RequestCommon.requestParmsCommon(2, context);
        map.put("apiproductbranch", Consts.product_number);
        // Banners load once per creation, while the book list reloads in onResume.
        getBannerImage(map);
        // The version check reuses the same request singleton.
        CheckVersionUtils cv = new CheckVersionUtils(this);
        cv.GetVersion(commonRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reading the cached user on each resume picks up a user stored while another screen was
        // in front; with no cached user the photo view is left as it was.
        UserInfo userInfo = CacheUtils.getUserInfoBean(context);
        if (userInfo != null) {
            // Both the placeholder and the error image are photodefault, and Glide gets the
            // application context rather than the activity.
            Glide.with(context.getApplicationContext()).load(userInfo.getAvatar()).placeholder(R.mipmap.photodefault)
                    .error(R.mipmap.photodefault).transform(new GlideCircleTransform(context.getApplicationContext())).into(ivUserPhoto);
        }
        // The book list is fetched again on every resume, which replays the loading animation each
        // time.
        getMyBookData(map);
        isPlayMuisc();
    }

    /**
     * The unlock text and the scan icon both go through the camera permission request, which opens
     * ScanCodeActivity only on grant.
     */
    private void setListener() {
        ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MineActivity.class);
                startActivity(intent);
            }
        });
        tvUnlockBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSomePermission();
            }
        });
        ivScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSomePermission();
            }
        });
    }

    /**
     * Storage permission request made on creation; every callback is empty, so the outcome doesn't
     * change what this screen does.
     */
    private void getSomePermissions() {
        PermissionUtil.getInstance().request(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionGranted(String... permission) {

            }

            @Override
            public void onPermissionDenied(String... permission) {

            }

            @Override
            public void onRationalShow(String... permission) {

            }
        });
    }

    /**
     * Only the no-argument onPermissionGranted opens the scanner; denial or rationale leaves the
     * user on this screen.
     */
    private void getSomePermission() {
        PermissionUtil.getInstance().request(this, new String[]{Manifest.permission.CAMERA}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(context, ScanCodeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onPermissionGranted(String... permission) {

            }

            @Override
            public void onPermissionDenied(String... permission) {

            }

            @Override
            public void onRationalShow(String... permission) {

            }
        });
    }

    /**
     * Starts the loading animation, then requests the list parsed from the "list" key into
     * MediaBook objects; the animation is stopped in onRequsetResultUI.
     */
    private void getMyBookData(Map<String, String> map) {
        PlayAnimation(llLottieLoading, lottieLoading);
        commonRequest.upLoadDataGet(map, Consts.GET_MEDIA_TEXTBOOK, "list", new CommonRequestCallback<List<MediaBook>>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(List<MediaBook> mediaBooks) throws JSONException {
                // A null list changes nothing, and the rvBookList null check skips all UI work
                // when the bound view is null.
                if (mediaBooks != null) {
                    if (rvBookList != null) {
                        books = mediaBooks;
                        // Example: three books hide llNoBookdata, show the list and pass the books
                        // to setAdapters; zero books do the reverse and leave the adapter
                        // untouched.
                        if (books.size() != 0) {
                            llNoBookdata.setVisibility(View.GONE);
                            rvBookList.setVisibility(View.VISIBLE);
                            setAdapters();
                        } else {
                            llNoBookdata.setVisibility(View.VISIBLE);
                            rvBookList.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailures(Exception e) {
                // A failure shows the timeout message constant, not the exception's text.
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.requestBackLogShow(context, msg);
            }
        });
    }

    /**
     * Adds is_free=0 to the shared map, then expects a JSON array of objects, each holding a
     * banner_url string.
     */
    private void getBannerImage(Map<String, String> map) {
        map.put("is_free", "0");
        commonRequest.upLoadDataGet(map, Consts.GET_BANNER, "", new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (response != null) {
                    if (images.size() != 0) {
                        images.clear();
                    }
                    // A response that isn't an array, or an entry without banner_url, throws
                    // JSONException, which onSuccess declares.
                    JSONArray banners = new JSONArray(response);
                    for (int i = 0; i < banners.length(); i++) {
                        String url = banners.getJSONObject(i).getString("banner_url");
                        images.add(url);
                    }
                    // bannerInit picks between banner and default image, so an empty array ends up
                    // showing the default image.
                    bannerInit();
                }
            }

            @Override
            public void onFailures(Exception e) {
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                if (ivBannerDefault != null) {
                    // An error message containing the nobanner string switches to the default
                    // image without a message; any other error is reported. Both are skipped while
                    // ivBannerDefault is null.
                    if (msg.contains(getResources().getString(R.string.nobanner))) {
                        ivBannerDefault.setVisibility(View.VISIBLE);
                        bannerMain.setVisibility(View.GONE);
                    } else {
                        CommonUtils.requestBackLogShow(context, msg);
                    }
                }
            }
        });
    }

    /**
     * The first call creates the adapter and layout manager; later calls swap in the new list with
     * setNewData. The click listener is set again on each call and reads the books field, not the
     * adapter parameter.
     */
    private void setAdapters() {
        if (adapter == null) {
            adapter = new MyBookAdapter(R.layout.mybook_shelf_item, books, context);
            rvBookList.setLayoutManager(new LinearLayoutManager(context));
            rvBookList.setNestedScrollingEnabled(false);
            rvBookList.setAdapter(adapter);
        } else {
            adapter.setNewData(books);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (books != null) {
                    MediaBook book = books.get(position);
                    if (book != null) {
                        // An empty class_mode only shows a toast and doesn't open the detail
                        // screen.
                        if (TextUtils.isEmpty(book.getClass_mode())) {
                            ToastUtils.showShort(context, "暂时媒体类型！");
                        } else {
                            // Mode "1" tears the play service down: it stops playback and hides
                            // the music controls when a list is loaded, unbinds through the
                            // application, and clears both playService and AppCache. Any other
                            // mode binds the service only when none is held.
                            if (book.getClass_mode().equals("1")) {
                                if (playService != null) {
                                    if (playService.getMusicList().size() != 0) {
                                        playService.stop();
                                        isHideMusicContrall(true);
                                    }
                                    myApplication.application.unBindService();
                                    playService = null;
                                    AppCache.setPlayService(null);
                                }
                            } else {
                                if (playService == null) {
                                    myApplication.application.BindService();
                                }

                            }
                            // Details open for every non-empty class_mode, and the chosen book is
                            // cached through CacheUtils right after startActivity is called.
                            Intent intent = new Intent(context, BookDetailActivity.class);
                            startActivity(intent);
                            CacheUtils.putMediaBookBean(context, book);
                        }
                    }
                }
            }
        });
    }

    /**
     * Slides change every 3000 ms, images load through GlideImageLoaders, and clicks go to
     * OnBannerClick here; an empty list shows the default image instead.
     */
    private void bannerInit() {
        if (images.size() != 0) {
            ivBannerDefault.setVisibility(View.GONE);
            bannerMain.setVisibility(View.VISIBLE);
            bannerMain.setImages(images)
                    .setDelayTime(3000)
                    .setImageLoader(new GlideImageLoaders())
                    .setOnBannerListener(this)
                    .start();
        } else {
            ivBannerDefault.setVisibility(View.VISIBLE);
            bannerMain.setVisibility(View.GONE);
        }
    }


    /**
     * Banner clicks arrive here but trigger nothing.
     */
    @Override
    public void OnBannerClick(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the music list is non-empty, Back sends the task to the background instead of
        // finishing, so playback keeps going. Otherwise the exit dialog is shown and takes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playService != null) {
                if (playService.getMusicList().size() != 0) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        moveTaskToBack(false);
                        return true;
                    }
                } else {
                    exitDialog();
                    return true;
                }
            } else {
                exitDialog();
                return true;
            }
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only a confirmed dialog calls killAllActivity; a false confirm does nothing here.
     */
    private void exitDialog() {
        CommonDialog dialog = new CommonDialog(context, R.style.dialog, R.string.istureexit, new CommonDialog
                .dialogListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    killAllActivity();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation too, in case the activity is destroyed while a book request
        // is still pending.
        StopAnimation(llLottieLoading, lottieLoading);
    }


}
