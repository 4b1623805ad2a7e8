/*
 * Shows downloaded media in two tabs, music ("0") and video ("1"). Each tab is a DMediaFragment in
 * one container, and the tabs are switched by hiding both fragments and then showing or adding the
 * chosen one. MediaTyple holds the current tab, and every handler branches on it. Edit mode,
 * toggled from the title bar, shows a bottom menu with a select-all checkbox and a confirm button.
 * Confirm handles each flagged item in turn: it cancels a running download, removes the database
 * row, deletes the file and updates the play service's list, then has the fragment refresh. Public
 * methods expose the edit flag, the tab, both managers and the menu state.
 */
package com.lorrilio.castle.goldencastle.activity.cbactivity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.base.BasePlayActivity;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.DeleteFileUtils;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;

import java.util.List;

public class DownloadActivity extends BasePlayActivity {
    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.tvBarSubmit)
    TextView tvBarSubmit;
    @BindView(R.id.tvDMusicBtn)
    TextView tvDMusicBtn;
    @BindView(R.id.tvDVideoBtn)
    TextView tvDVideoBtn;
    @BindView(R.id.llDMediaChoiceBtnNotId)
    LinearLayout llDMediaChoiceBtnNotId;
    @BindView(R.id.flDContainer)
    FrameLayout flDContainer;
    @BindView(R.id.rbDChooseAll)
    CheckBox rbDChooseAll;
    @BindView(R.id.tvDConfim)
    TextView tvDConfim;
    @BindView(R.id.llEditDMenu)
    RelativeLayout llEditDMenu;

    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;

    /**
     * Each fragment is created on the first visit to its tab and stays null until then. Only one
     * is shown at a time, so every null check below guards against a tab never opened.
     */
    private DMediaFragment musicDFragment, videoDFragment;

    //是否是编辑状态
    private boolean isEditStaus;


    //1修改数据库操作
    private SqliteManager manager;
    /**
     * Shared instance from getInstance; onDestroy clears the handler set on it.
     */
    private DownloadManager download;

    //是否全部选择
    private boolean isAll;

    //类型 0 -音乐 1-视频
    private String MediaTyple;

    /**
     * Kept for the getInstance calls in initData.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is handed on: the fragment manager would restore the old tab fragments,
        // and initData adds the music tab afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        context = this;

        // ButterKnife.bind must run first, because initView and initData touch bound views.
        // Listeners are attached last, after the first fragment transaction is built.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        //1修改标题信息
        setTitleText(tvBarTitle, R.string.mydownload);
        setSubmitText(tvBarSubmit, true, R.string.edit);
    }

    private void initData() {
        isEditStaus = false;

        // Starts on the music tab; MeidaButtonTyple and the fragment branch below both read this
        // value.
        MediaTyple = "0";

        manager = SqliteManager.getInstance(context);
        download = DownloadManager.getInstance(context);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides any existing fragment before showing or adding one. On a first run both fragments
        // are null, so it only marks the music button selected.
        MeidaButtonTyple(ft);
        if (musicDFragment == null) {
            musicDFragment = new DMediaFragment();
            ft.add(R.id.flDContainer, musicDFragment);
        } else {
            ft.show(musicDFragment);
        }
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playService is the field that setBinderService fills and resetBinderService clears. When
        // it is null, the application is asked to bind the service again.
        if (playService == null) {
            myApplication.application.BindService();
        }
    }

    //音乐状态
    public String getMediaTypleIsMusic() {
        return MediaTyple;
    }


    //设置UI状态
    public void setEditMenuUiOrClick(boolean isClick, boolean isAllChoiced) {
        // isClick enables and highlights the confirm button. isAllChoiced keeps the checkbox and
        // isAll in step, so the next select-all click starts from the right state. For example,
        // with isAllChoiced true, isAll becomes true and the next click clears every selection.
        if (isClick) {
            tvDConfim.setSelected(true);
            tvDConfim.setEnabled(true);
        } else {
            tvDConfim.setSelected(false);
            tvDConfim.setEnabled(false);
        }

        if (isAllChoiced) {
            rbDChooseAll.setChecked(true);
            isAll = true;
        } else {
            rbDChooseAll.setChecked(false);
            isAll = false;
        }
    }


    public boolean getIsEditStaus() {
        return isEditStaus;
    }


    public SqliteManager getSqliteManager() {
        return manager;
    }

    public DownloadManager getDownloadManager() {
        return download;
    }

    public void setPlayMusicContrall() {
        isHideMusicContrall(true);
    }

    public PlayService getBinderService() {
        // Reads the cached service from AppCache, not the playService field, so the two can
        // differ.
        return AppCache.getPlayService();
    }

    /**
     * 恢复bind链接
     */
    public void setBinderService(PlayService service) {
        this.playService = service;
    }

    /**
     * 重置bind链接
     */
    public void resetBinderService() {
        // Clears both the field and the cache, so the next onResume finds playService null and
        // rebinds.
        playService = null;
        AppCache.setPlayService(null);
    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //音乐
        tvDMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab switching is ignored in edit mode, so the open edit menu always applies to
                // the tab on which it was opened.
                if (!isEditStaus) {
                    MediaTyple = "0";
                    clickMediaButton();
                }
            }
        });


        //视频
        tvDVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEditStaus) {
                    MediaTyple = "1";
                    clickMediaButton();
                }
            }
        });

        //编辑
        tvBarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editClickStuats();
            }
        });

        //全选
        rbDChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickChoiceAllItemDelete();
            }
        });

        //提交删除
        tvDConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitDelete();
            }
        });
    }

    //点击确认删除
    private void SubmitDelete() {
        List<MediaItem> mediaItemList;
        // Returns with nothing deleted when the current tab's fragment was never created.
        if (MediaTyple.equals("0")) {
            if (musicDFragment == null) {
                return;
            }
            mediaItemList = musicDFragment.getMeidaListInfo();
        } else {
            if (videoDFragment == null) {
                return;
            }
            //获取videoFragment
            mediaItemList = videoDFragment.getMeidaListInfo();
        }

        if (mediaItemList != null) {
            for (int i = 0; i < mediaItemList.size(); i++) {
                MediaItem item = mediaItemList.get(i);
                // For each flagged item, a running download is cancelled before its database row
                // and file are removed. The download name is the key for both the download and the
                // database.
                if (item.isDelete()) {//删除
                    //如果还在下载中
                    if (download.isDownloading(item.getDOWNLOAD_NAME())) {
                        download.deleteDownload(item.getDOWNLOAD_NAME());
                    }
                    //移除数据库
                    manager.deleteByUrl(item.getDOWNLOAD_NAME());
                    //删除文件
                    DeleteFileUtils.deleteFile(item.getDownloadPath());
                    //修改播放器列表中的是否存在状态
                    if (playService != null) {
                        // The play service is updated only when its music list is non-empty.
                        if (playService.getMusicList().size() != 0) {
                            playService.ChangeDeleteDownloadStaus(item);
                        }
                    }
                }
            }
            //通知删除
            if (MediaTyple.equals("0")) {
                musicDFragment.refuseMeidaListData();
            } else {
                videoDFragment.refuseMeidaListData();
            }
        }
    }


    //点击全选按钮
    private void ClickChoiceAllItemDelete() {
        // Works as a toggle on isAll. When every item was selected, it clears them all and
        // disables confirm; otherwise it selects them all and enables confirm. The current edit
        // flag is passed on unchanged.
        if (isAll) {//是全部
            isAll = false;
            tvDConfim.setEnabled(false);
            tvDConfim.setSelected(false);
            if (MediaTyple.equals("0")) {
                if (musicDFragment != null) {
                    musicDFragment.setMediaListEditStuats(isEditStaus, false);
                }
            } else {
                if (videoDFragment != null) {
                    videoDFragment.setMediaListEditStuats(isEditStaus, false);
                }
            }
        } else {
            isAll = true;
            tvDConfim.setEnabled(true);
            tvDConfim.setSelected(true);
            if (MediaTyple.equals("0")) {
                if (musicDFragment != null) {
                    musicDFragment.setMediaListEditStuats(isEditStaus, true);
                }
            } else {
                if (videoDFragment != null) {
                    videoDFragment.setMediaListEditStuats(isEditStaus, true);
                }
            }
        }
    }


    //修改界面状态
    private void editClickStuats() {
        // Edit mode toggles only when the current tab has a fragment with at least one item. A
        // null or empty list leaves the screen as it is.
        if (MediaTyple.equals("0")) {
            if (musicDFragment == null) {
                return;
            } else if (musicDFragment.getMeidaListInfo().size() == 0) {
                return;
            }
        } else {
            if (videoDFragment == null) {
                return;
            } else if (videoDFragment.getMeidaListInfo().size() == 0) {
                return;
            }
        }
        // Every toggle resets select-all, and the fragment is told that nothing is selected.
        isAll = false;

        if (isEditStaus) {
            isEditStaus = false;
            setSubmitText(tvBarSubmit, true, R.string.edit);
            tvDConfim.setEnabled(false);
            tvDConfim.setSelected(false);
            // Leaving edit mode unticks the checkbox along with disabling confirm.
            if (rbDChooseAll.isChecked()) {
                rbDChooseAll.setChecked(false);
            }
        } else {
            isEditStaus = true;
            setSubmitText(tvBarSubmit, true, R.string.editcompelte);
        }

        llEditDMenu.setVisibility(isEditStaus ? View.VISIBLE : View.GONE);

        if (MediaTyple.equals("0")) {
            musicDFragment.setMediaListEditStuats(isEditStaus, false);
        } else {
            videoDFragment.setMediaListEditStuats(isEditStaus, false);
        }

    }

    //按钮0-音乐 1-视频
    private void clickMediaButton() {
        // Uses the same hide-all-then-show-or-add sequence as initData, but chooses the fragment
        // from MediaTyple. The first visit to the video tab creates and adds its fragment.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MeidaButtonTyple(ft);
        if (MediaTyple.equals("0")) {
            if (musicDFragment == null) {
                musicDFragment = new DMediaFragment();
                ft.add(R.id.flDContainer, musicDFragment);
            } else {
                ft.show(musicDFragment);
            }
        } else {
            if (videoDFragment == null) {
                videoDFragment = new DMediaFragment();
                ft.add(R.id.flDContainer, videoDFragment);
            } else {
                ft.show(videoDFragment);
            }
        }
        ft.commit();
    }

    //初始化编辑状态
    public void InitDataMenu() {
        // Puts the screen back into non-edit mode with the menu hidden. Unlike editClickStuats, it
        // does not change any fragment's list state.
        isEditStaus = false;
        setSubmitText(tvBarSubmit, true, R.string.edit);
        tvDConfim.setSelected(false);
        tvDConfim.setEnabled(false);
        llEditDMenu.setVisibility(View.GONE);
        rbDChooseAll.setChecked(false);
    }

    //底部按钮点击状态初始化
    private void MeidaButtonTyple(FragmentTransaction ft) {
        // Highlights the button for MediaTyple. Either non-null fragment is hidden, so the caller
        // must add or show one in the same transaction.
        if (MediaTyple.equals("0")) {
            tvDMusicBtn.setSelected(true);
            tvDVideoBtn.setSelected(false);
        } else {
            tvDMusicBtn.setSelected(false);
            tvDVideoBtn.setSelected(true);
        }
        if (musicDFragment != null) {
            ft.hide(musicDFragment);
        }
        if (videoDFragment != null) {
            ft.hide(videoDFragment);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation and removes the handler from the shared DownloadManager, so
        // it no longer holds one once this screen is gone.
        StopAnimation(llLottieLoading, lottieLoading);
        if (download != null) {
            download.setHandler(null);
        }
    }


}
