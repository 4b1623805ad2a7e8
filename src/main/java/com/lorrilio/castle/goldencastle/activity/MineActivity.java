/*
 * Shows and edits the signed-in user's profile. onCreate binds views, sets the title and version,
 * wires the rows, then fetches the profile. A successful fetch stores it in userInfo, shows it and
 * caches it. Changing the avatar is a chain of callbacks: ChoicedPhoto opens a single-image
 * picker, UpLoadPhoto uploads the picked file, and SaveAvatar posts the returned url with the
 * names held in userInfo. On success, SaveAvatar updates userInfo, the screen and the cache.
 * onDestroy detaches the picker listener and stops both the dialog and the overlay.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.activity.cbactivity.CollectBrowseActivity;
import com.lorrilio.castle.goldencastle.activity.cbactivity.DownloadActivity;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.entity.ImageInfo;
import com.lorrilio.castle.goldencastle.entity.UserInfo;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.LoadingDialog;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.view_utils.GlideCircleTransform;

import java.io.File;
import java.util.Map;

import org.json.JSONException;

/**
 * 个人中心
 * Shows the profile from getGdbChildinfo and caches it for MainActivity's avatar. Tapping the
 * avatar picks a picture, uploads it and saves its url as the new avatar. The rows open
 * collections, history, downloads, change password and the privacy policy.
 */
public class MineActivity extends BaseActivity {

    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.ivMineUserPhoto)
    ImageView ivMineUserPhoto;
    @BindView(R.id.tvMineCnName)
    TextView tvMineCnName;
    @BindView(R.id.tvMineEnName)
    TextView tvMineEnName;
    @BindView(R.id.tvMineCollection)
    TextView tvMineCollection;
    @BindView(R.id.tvMineBrowse)
    TextView tvMineBrowse;
    @BindView(R.id.tvMineDownload)
    TextView tvMineDownload;
    @BindView(R.id.tvMineChangePwd)
    TextView tvMineChangePwd;
    @BindView(R.id.tvMinePrivacy)
    TextView tvMinePrivacy;
    @BindView(R.id.tvMineVersion)
    TextView tvMineVersion;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;

    private Context context;
    /**
     * The shared request instance, set in initView before any request method runs.
     */
    private CommonRequest commonRequest;
    /**
     * The last profile shown; its names are sent again when only the avatar changes.
     */
    private UserInfo userInfo;
    /**
     * Null until the first upload, and replaced by a new dialog on each upload. onDestroy checks
     * for null for that reason.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        ButterKnife.bind(this);
        context = this;
        initView();
        setListener();
        // The profile is requested after the listeners are set. An avatar chosen before the answer
        // arrives reaches SaveAvatar while userInfo is still null.
        getUserInfo();
    }

    private void initView() {
        commonRequest = CommonRequest.getInstance();
        setTitleText(tvBarTitle, R.string.account_mine);
        // Consts.VERSION is given this activity and its result is shown as the version text.
        tvMineVersion.setText(Consts.VERSION(this));
    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMineUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the avatar chain. Each later step runs only from the previous step's
                // success.
                ChoicedPhoto();
            }
        });
        tvMineCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCollectBrowse(true);
            }
        });
        tvMineBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCollectBrowse(false);
            }
        });
        tvMineDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DownloadActivity.class));
            }
        });
        tvMineChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ChangePwdActivity.class));
            }
        });
        tvMinePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PrivacPolicyActivity.class));
            }
        });
    }

    /**
     * CollectBrowseActivity reads "CBDataInformation": true shows collections, false history.
     */
    private void OpenCollectBrowse(boolean isCollection) {
        Intent intent = new Intent(context, CollectBrowseActivity.class);
        intent.putExtra("CBDataInformation", isCollection);
        startActivity(intent);
    }

    /**
     * Fetches the profile, shows it and caches it; the cache is what MainActivity shows.
     */
    private void getUserInfo() {
        PlayAnimation(llLottieLoading, lottieLoading);
        // Only the map from requestParmsCommon is sent; no fields are added for this request.
        Map<String, String> map = RequestCommon.requestParmsCommon(0, context);
        commonRequest.upLoadDataPost(map, Consts.GET_USERINFO, "", new CommonRequestCallback<UserInfo>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(UserInfo info) throws JSONException {
                // A null profile leaves the names and photo as the layout shows them, and the
                // cache unchanged.
                if (info != null) {
                    userInfo = info;
                    ShowUserInfo(info);
                    CacheUtils.putUserInfoBean(context, info);
                }
            }

            @Override
            public void onFailures(Exception e) {
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.requestBackLogShow(context, msg);
            }
        });
    }

    private void ShowUserInfo(UserInfo info) {
        // The names are set directly from the profile, and null values are passed to setText as
        // they are.
        tvMineCnName.setText(info.getStudent_cnname());
        tvMineEnName.setText(info.getStudent_enname());
        // Application context, as in MainActivity, so a late answer after this screen closed
        // does not start a load for a destroyed activity.
        Glide.with(context.getApplicationContext()).load(info.getAvatar()).placeholder(R.mipmap.photodefault)
                .error(R.mipmap.photodefault).transform(new GlideCircleTransform(context.getApplicationContext())).into(ivMineUserPhoto);
    }

    /**
     * Lets the user pick one picture; its original path is uploaded as the new avatar.
     */
    private void ChoicedPhoto() {
        RxGalleryFinalApi
                .getInstance(this)
                .setType(RxGalleryFinalApi.SelectRXType.TYPE_IMAGE, RxGalleryFinalApi.SelectRXType.TYPE_SELECT_RADIO)
                .setImageRadioResultEvent(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        // The picker returns one image in radio mode. Only its original path is
                        // used.
                        String photoPath = imageRadioResultEvent.getResult().getOriginalPath();
                        // An empty path shows an error toast and uploads nothing.
                        if (!TextUtils.isEmpty(photoPath)) {
                            UpLoadPhoto(new File(photoPath));
                        } else {
                            ToastUtils.showShort(context, R.string.account_photo_error);
                        }
                    }
                }).open();
    }

    /**
     * The loading dialog shows for the upload only; saving the url shows the loading overlay.
     */
    private void UpLoadPhoto(File file) {
        // A new dialog is made per upload, and this field keeps only the latest one.
        loadingDialog = new LoadingDialog(context, R.style.dialog);
        loadingDialog.show();
        commonRequest.upLoadPicture(file, new CommonRequestCallback<ImageInfo>() {
            @Override
            public void onRequsetResultUI() {
                // Runs for every outcome of the upload, so the dialog is cancelled whether or not
                // a url comes back.
                loadingDialog.setCancelAnimation();
            }

            @Override
            public void onSuccess(ImageInfo imageInfo) throws JSONException {
                // With no result or an empty url, nothing is saved and no message is shown.
                if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getOriginalimg())) {
                    SaveAvatar(imageInfo.getOriginalimg());
                }
            }

            @Override
            public void onFailures(Exception e) {
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.requestBackLogShow(context, msg);
            }
        });
    }

    /**
     * Sends the profile with the new avatar url (the names as last shown). Once saved, the new
     * avatar is shown and cached for MainActivity.
     */
    private void SaveAvatar(final String avatar) {
        PlayAnimation(llLottieLoading, lottieLoading);
        // The map from requestParmsCommon is extended with the avatar url and, when known, both
        // names.
        Map<String, String> map = RequestCommon.requestParmsCommon(3, context);
        map.put("avatar", avatar);
        // If the profile never loaded, only the avatar is sent. Each name is left out separately
        // when it is null.
        if (userInfo != null) {
            if (userInfo.getStudent_cnname() != null) {
                map.put("student_cnname", userInfo.getStudent_cnname());
            }
            if (userInfo.getStudent_enname() != null) {
                map.put("student_enname", userInfo.getStudent_enname());
            }
        }
        // Unlike the other posts in these screens, this call uses the overload without the empty
        // string argument.
        commonRequest.upLoadDataPost(map, Consts.EDIT_USERINFO, new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(String msg) throws JSONException {
                // The server's reply text is shown as the success message.
                ToastUtils.showShort(context, msg);
                // Without a loaded profile, a bare UserInfo is created. The screen and cache then
                // hold the avatar with no names.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setAvatar(avatar);
                // Reuses ShowUserInfo, so the names are redrawn from userInfo along with the new
                // picture.
                ShowUserInfo(userInfo);
                // Caching here, as getUserInfo does, keeps the avatar MainActivity reads in line
                // with this screen.
                CacheUtils.putUserInfoBean(context, userInfo);
            }

            @Override
            public void onFailures(Exception e) {
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.requestBackLogShow(context, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the picker's result listener, with the same type arguments as when it was opened.
        RxGalleryFinalApi.getInstance(this).setType(RxGalleryFinalApi.SelectRXType.TYPE_IMAGE, RxGalleryFinalApi.SelectRXType.TYPE_SELECT_RADIO).setImageRadioResultEvent(null);
        // Only a dialog from an earlier upload exists to cancel. If no upload ran, the field is
        // still null.
        if (loadingDialog != null) {
            loadingDialog.setCancelAnimation();
        }
        // Stops the overlay in case the profile fetch or avatar save is still running when the
        // screen closes.
        StopAnimation(llLottieLoading, lottieLoading);
    }
}
