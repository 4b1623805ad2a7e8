/*
 * Runs a QR scanning screen that reads a code from the camera or from one picked gallery image and
 * sends the decoded text to the server as a branch value. The camera starts with a scan rectangle
 * in onResume and stops in onStop, and results arrive through the QRCodeView.Delegate callbacks. A
 * non-empty result shows a loading animation and posts a request. When the request's UI hook runs,
 * loading stops and scanning restarts; a success opens a dialog whose button closes the screen.
 * The isOpen flag mirrors the flashlight state for the toggle.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;

/**
 * 扫一扫模块界面
 */
public class ScanCodeActivity extends BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.zvScanView)
    ZXingView zvScanView;
    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.tvBarSubmit)
    TextView tvBarSubmit;
    @BindView(R.id.tvLightContrall)
    TextView tvLightContrall;//打开关闭手电筒

    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;//loading

    /**
     * True while the flashlight is on. The toggle reads it to pick the next action, and the label
     * and selected state of tvLightContrall follow it.
     */
    private boolean isOpen = false;
    private Context context;
    private CommonRequest commonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        ButterKnife.bind(this);
        context = this;
        initView();
        initData();
        setListener();
    }

    private void initView() {
        setTitleText(tvBarTitle, R.string.scantitle);
        setSubmitText(tvBarSubmit, true, getResources().getString(R.string.photo));
        // Registers this activity so that scan results and camera errors come back to
        // onScanQRCodeSuccess and onScanQRCodeOpenCameraError.
        zvScanView.setDelegate(this);
    }

    private void initData() {
        commonRequest = CommonRequest.getInstance();
    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanCodeActivity.this.finish();
            }
        });
        tvBarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoicedPhoto();
            }
        });
        tvLightContrall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the light on shows the close label and turning it off shows the open
                // label, so the text always names the next action.
                if (isOpen) {
                    isOpen = false;
                    tvLightContrall.setSelected(false);
                    tvLightContrall.setText(R.string.openlight);
                    zvScanView.closeFlashlight();
                } else {
                    isOpen = true;
                    tvLightContrall.setSelected(true);
                    tvLightContrall.setText(R.string.closelight);
                    zvScanView.openFlashlight();
                }
            }
        });
    }


    /**
     * Opens the gallery picker for images in single-select mode. The chosen image's original path
     * is decoded by the scanner view, and its result goes through the same delegate callback as a
     * camera scan.
     */
    private void ChoicedPhoto() {
        RxGalleryFinalApi
                .getInstance(this)
                .setType(RxGalleryFinalApi.SelectRXType.TYPE_IMAGE, RxGalleryFinalApi.SelectRXType.TYPE_SELECT_RADIO)
                .setImageRadioResultEvent(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String photoPath = imageRadioResultEvent.getResult().getOriginalPath();
                        // An empty path cannot be decoded, so the user is asked to pick again
                        // instead.
                        if (!TextUtils.isEmpty(photoPath)) {
                            LogUtil.e(context.getClass().getName(), "图片地址：" + imageRadioResultEvent.getResult().getOriginalPath());
                            zvScanView.decodeQRCode(photoPath);
                        } else {
                            ToastUtils.showShort(context, "图片路径出错，请重新选择！");
                        }
                    }
                }).open();
    }

    /**
     * An empty result is rejected and scanning restarts so the user can retry; any other text is
     * sent to the server unchanged.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showShort(context, R.string.scanresultnull);
            zvScanView.startSpot();
        } else {
            BindBookBranch(result);
        }
    }

    private void BindBookBranch(String result) {
        PlayAnimation(llLottieLoading, lottieLoading);
        Map<String, String> map = RequestCommon.requestParmsCommon(2, this);
        // The scanned text is sent as-is as the branch parameter with no local format check, so
        // any QR content reaches the server.
        map.put("apiproductbranch", Consts.product_number);
        map.put("branch", result);
        commonRequest.upLoadDataPost(map, Consts.MEMBERLIMIT, new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
                zvScanView.startSpot();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // The dialog's listener ignores the confirm flag, so either button closes the scan
                // screen.
                CommonDialog dialog = new CommonDialog(context, R.style.dialog, R.string.unlocksuccess, true, new CommonDialog.dialogListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        ScanCodeActivity.this.finish();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailures(Exception e) {
                zvScanView.startSpot();
                // A failure with an exception shows the timeout message rather than the
                // exception's text.
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String error) {
                zvScanView.startSpot();
                CommonUtils.requestBackLogShow(context, error);
            }
        });
    }

    /**
     * Brightness changes are ignored; the flashlight is only switched through the toggle.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShort(this, R.string.openCamraerror);
    }


    @Override
    protected void onResume() {
        super.onResume();
        zvScanView.startCamera();
        zvScanView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startCamera in onResume, so returning to the screen restarts both the camera
        // and scanning.
        zvScanView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zvScanView.onDestroy();
        // Sets the picker's result listener to null so it no longer holds the one created in
        // ChoicedPhoto, which refers to this activity. The animation is also stopped in case a
        // request is still running.
        RxGalleryFinalApi.getInstance(this).setType(RxGalleryFinalApi.SelectRXType.TYPE_IMAGE, RxGalleryFinalApi.SelectRXType.TYPE_SELECT_RADIO).setImageRadioResultEvent(null);
        StopAnimation(llLottieLoading, lottieLoading);
    }

}
