/*
 * Shows a splash flow that gates entry to the app on a stored consent flag, an intro video and the
 * phone-state permission. On first launch a consent dialog appears; agreeing stores the flag and
 * starts the bundled video, and declining finishes the activity. When the video completes or the
 * skip text is tapped, READ_PHONE_STATE is requested, and a grant routes to MainActivity if a
 * token is stored or to GuideActivity if not. A refusal leads to a dialog that either opens the
 * system app settings, after which the permission is asked again, or finishes the activity. The
 * sound on/off choice is kept in shared preferences and applied each time the video is prepared.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.CommonPreDialog;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.permission.PermissionUtil;
import com.lorrilio.castle.goldencastle.utils.permission.callback.PermissionResultCallBack;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;
import com.lorrilio.castle.goldencastle.utils.view_utils.MyIjkVideo;
import com.lorrilio.castle.goldencastle.utils.Consts;

/**
 * 启动界面
 */
public class StartActivity extends AppCompatActivity {

    @BindView(R.id.IjkplayerView)
    MyIjkVideo IjkplayerView;
    @BindView(R.id.tvIntoApp)
    TextView tvIntoApp;
    @BindView(R.id.ivVoiceClick)
    ImageView ivVoiceClick;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested after
        // content is added. Together with the fullscreen flag, this lets the video fill the screen
        // with no title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        mContext = this;
        // The flag defaults to false, so an install that has never agreed always sees the consent
        // dialog.
        boolean hasaggre = CommSharedUtil.getInstance(mContext).getBoolean(Consts.hasagree, false);
        if (hasaggre) {
            IntoAppView();
        } else {
            showAgreeDialog();
        }
        // Listeners are attached whether or not consent was given; in the consent case the video
        // does not start until the dialog is confirmed.
        setListener();
    }

    private void showAgreeDialog() {
        CommonPreDialog dialogPre = new CommonPreDialog(StartActivity.this, R.style.dialog,new CommonPreDialog.dialogListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    CommSharedUtil.getInstance(mContext).putBoolean(Consts.hasagree,true);
                    IntoAppView();
                } else {
                    StartActivity.this.finish();
                }
            }

        });
        dialogPre.show();
    }


    private void setListener() {
        tvIntoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is stopped before leaving, so the video does not keep running behind
                // the permission request.
                if (IjkplayerView.isPlaying()) {
                    IjkplayerView.release();
                }
                getSomePermission();
            }
        });
        ivVoiceClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected ivVoiceClick means sound on. Tapping while muted unmutes, selects the
                // icon and saves true; tapping while unmuted does the reverse and saves false.
                if (IjkplayerView.isMute()) {
                    ivVoiceClick.setSelected(true);
                    CommSharedUtil.getInstance(mContext).putBoolean(Consts.ISHAVEVOIDE, true);
                    IjkplayerView.setMute(false);
                } else {
                    ivVoiceClick.setSelected(false);
                    CommSharedUtil.getInstance(mContext).putBoolean(Consts.ISHAVEVOIDE, false);
                    IjkplayerView.setMute(true);
                }
            }
        });
        IjkplayerView.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Reaching the end of the video has the same effect as tapping tvIntoApp.
                if (playState == IjkVideoView.STATE_PLAYBACK_COMPLETED) {
                    getSomePermission();
                }
                if (playState == IjkVideoView.STATE_PREPARED) {
                    // The saved choice defaults to true, so sound stays on until the user mutes
                    // once. Applying it on STATE_PREPARED restores the last choice each time the
                    // video loads.
                    boolean isHaveVoice = CommSharedUtil.getInstance(mContext).getBoolean(Consts.ISHAVEVOIDE,true);
                    if (isHaveVoice) {
                        IjkplayerView.setMute(false);
                        ivVoiceClick.setSelected(true);
                    }else{
                        IjkplayerView.setMute(true);
                        ivVoiceClick.setSelected(false);
                    }
                }
            }
        });
    }


    private void getSomePermission() {
        // Only the no-argument grant callback moves on. Denial and the rationale case both show
        // the settings dialog, and the varargs grant callback does nothing.
        PermissionUtil.getInstance().request(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                delayEntryPage();
            }

            @Override
            public void onPermissionGranted(String... permissions) {
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                ShowPermissionDialog();
            }

            @Override
            public void onRationalShow(String... permissions) {
                ShowPermissionDialog();
            }
        });
    }

    private void IntoAppView() {
        // The skip text is made visible only here, once consent has been given now or was stored
        // earlier.
        tvIntoApp.setVisibility(View.VISIBLE);
        StandardVideoController controller = new StandardVideoController(this);
        // Plays the starttime clip from the app's raw resources through an android.resource URI
        // built from the package name.
        String url = "android.resource://" + getPackageName() + "/" + R.raw.starttime;
        IjkplayerView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
        IjkplayerView.setUrl(url);
        IjkplayerView.setVideoController(controller);
        IjkplayerView.start();
    }

    private void delayEntryPage() {
        LogUtil.e("StartActivity+++", "starttime:" + System.currentTimeMillis());
        // A stored non-empty token sends the user to MainActivity, and a missing or empty one
        // sends them to GuideActivity. finish() then removes the splash screen from the back
        // stack.
        String token = CommSharedUtil.getInstance(mContext).getString(Consts.token);
        Intent intent;
        if (TextUtils.isEmpty(token)) {
            intent = new Intent(mContext, GuideActivity.class);
        } else {
            intent = new Intent(mContext, MainActivity.class);
        }
        startActivity(intent);
        LogUtil.e("StartActivity+++", "endtime:" + System.currentTimeMillis());
        finish();
    }

    private void ShowPermissionDialog() {
        CommonDialog dialog = new CommonDialog(mContext, R.style.dialog, getResources().getString(R.string.permissTips), new CommonDialog.dialogListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (confirm) {
                    startAppSettings();
                } else {
                    StartActivity.this.finish();
                }
            }
        });
        // The dialog is not cancelable, so the user must choose between opening settings and
        // closing the screen.
        dialog.setCancelable(false);
        dialog.setPositiveButton("好");
        dialog.setNegativeButton(getResources().getString(R.string.permissTipsNo));
        dialog.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // onActivityResult checks request code 1 to ask for the permission again on return.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings the permission is checked again; only a grant enters the app.
        if (requestCode == 1) {
            getSomePermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player's pause and resume follow the activity's, so the video does not play while
        // the screen is hidden.
        IjkplayerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IjkplayerView.resume();
    }

    @Override
    public void onBackPressed() {
        // The video view gets the back press first, and the activity handles it normally only when
        // the view does not consume it.
        if (!IjkplayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared permission helper and the player, so neither outlives this screen.
        PermissionUtil.releaseInstance();
        IjkplayerView.release();
    }
}
