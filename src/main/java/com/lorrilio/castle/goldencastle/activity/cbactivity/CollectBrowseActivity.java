/*
 * Lists either the user's collected items or browse history, chosen by the boolean intent extra
 * "CBDataInformation". The items are split into a music tab and a video tab, each a MediaFragment
 * that is created on first use and then switched by hide and show inside flContainer. The title
 * bar's submit button toggles edit mode, which blocks tab switching and shows a bottom menu whose
 * select-all box and confirm button act on the current tab's fragment. Confirming updates each
 * marked item in SQLite and in the play queue, posts the item ids to the server, and reloads that
 * tab's list on success.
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
import com.lorrilio.castle.goldencastle.entity.ULCBInfo;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

//收藏浏览界面
public class CollectBrowseActivity extends BasePlayActivity {
    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by the binding's unbind, so
     * these views are only usable between those two calls.
     */
    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.tvBarSubmit)
    TextView tvBarSubmit;
    @BindView(R.id.tvCBMusicBtn)
    TextView tvCBMusicBtn;
    @BindView(R.id.tvCBVideoBtn)
    TextView tvCBVideoBtn;
    @BindView(R.id.flContainer)
    FrameLayout flContainer;
    @BindView(R.id.rbChooseAll)
    CheckBox rbChooseAll;
    @BindView(R.id.tvCBConfim)
    TextView tvCBConfim;
    @BindView(R.id.llEditMenu)
    RelativeLayout llEditMenu;

    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;

    /**
     * Each stays null until its tab is first shown and is then reused; code that reaches a
     * fragment through MediaTyple checks for null first or runs behind a guard that already did.
     */
    private MediaFragment musicFragment, videoFragment;
    private CommonRequest request;
    private Context context;
    /**
     * True for the collections list and false for browse history; it picks the title, the confirm
     * label, whether marked items get their collection flag cleared, and which delete URL is
     * posted to.
     */
    private boolean isCollection;
    /**
     * Kept in step with the select-all box, so the next tap on that box flips from the state the
     * user sees.
     */
    private boolean isAll;
    //媒体进入传递的媒体数据类型
    private String MediaTyple;
    //判断是否进入编辑状态
    private boolean isEditStaus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is handed on: the fragment manager would restore the old tab fragments,
        // and initData adds the music tab afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_collect_browse);
        // Binding must come before initView and initData, because both of them write to bound
        // views.
        ButterKnife.bind(this);
        this.context = this;
        initView();
        initData();
        setListener();
    }

    private void initView() {
        // A missing extra gives false, so the screen then shows browse history.
        isCollection = getIntent().getBooleanExtra("CBDataInformation", false);
        if (isCollection) {
            setTitleText(tvBarTitle, R.string.collectionname);
            tvCBConfim.setText(R.string.canclecollection);
        } else {
            setTitleText(tvBarTitle, R.string.browsename);
            tvCBConfim.setText(R.string.canclebrowse);
        }
        setSubmitText(tvBarSubmit, true, R.string.edit);
    }

    private void initData() {
        isEditStaus = false;
        // Must be set before MeidaButtonTyple, which calls equals on it; "0" means music, and
        // every check in this class treats any other value as video.
        MediaTyple = "0";
        request = CommonRequest.getInstance();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // On a fresh start both fragments are null, so this only marks the music button as
        // selected before the music fragment is added.
        MeidaButtonTyple(fragmentTransaction);
        if (musicFragment == null) {
            musicFragment = new MediaFragment();
            fragmentTransaction.add(R.id.flContainer, musicFragment);
        } else {
            fragmentTransaction.show(musicFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        // playService is inherited; when it is null, the application is asked to bind again before
        // the base class resumes.
        if (playService == null)
            myApplication.application.BindService();
        super.onResume();
    }

    /**
     * Returns the tab code, "0" for music or "1" for video.
     */
    public String getMediaTypleIsMusic() {
        return MediaTyple;
    }

    public boolean getIsCollection() {
        return isCollection;
    }

    //设置编辑菜单完成按钮是否可点击及是否全选
    public void setEditMenuUiOrClick(boolean isClick, boolean result) {
        //设置完成按钮是否可以点击
        if (isClick) {
            // The confirm button's selected look and its enabled state are always changed
            // together.
            tvCBConfim.setSelected(true);
            tvCBConfim.setEnabled(true);
        } else {
            tvCBConfim.setSelected(false);
            tvCBConfim.setEnabled(false);
        }
        //设置是否全选
        if (result) {
            // isAll follows the box so that ClickChoiceAllItemDelete toggles from the shown state;
            // for example, a result of true sets isAll, and the next tap on the box clears every
            // mark.
            rbChooseAll.setChecked(true);
            isAll = true;
        } else {
            rbChooseAll.setChecked(false);
            isAll = false;
        }
    }

    //显示加载动画
    public void isPlayAnimation(boolean result) {
        if (result)
            PlayAnimation(llLottieLoading, lottieLoading);
        else
            StopAnimation(llLottieLoading, lottieLoading);
    }

    //控制播放面板显示
    public void setPlayMusicContrall() {
        super.isHideMusicContrall(true);
    }

    // 获得绑定服务的服务对象
    public PlayService getBinderService() {
        // Reads the shared cache, not this activity's playService field; setBinderService writes
        // only to the field.
        return AppCache.getPlayService();
    }

    //重新绑定播放服务
    public void setBinderService(PlayService service) {
        this.playService = service;
    }

    // 重置绑定对象
    public void resetBinderService() {
        // Clears both the field and the cache, so the next onResume finds playService null and
        // binds again.
        this.playService = null;
        AppCache.setPlayService(null);
    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //媒体切换按钮监听
        tvCBMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断没有进入收藏编辑状态再允许切换
                if (!isEditStaus) {
                    MediaTyple = "0";
                    clickMediaButton();
                }
            }
        });
        tvCBVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断没有进入收藏编辑状态再允许切换
                if (!isEditStaus) {
                    MediaTyple = "1";
                    clickMediaButton();
                }
            }
        });
        tvBarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editClickStuats();
            }
        });
        rbChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already flipped its own check mark by the time onClick runs; the
                // handler decides by isAll instead, then updates the confirm button and the
                // fragment.
                ClickChoiceAllItemDelete();
            }
        });
        tvCBConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitDelete();
            }
        });
    }

    //删除数据处理
    private void SubmitDelete() {
        //判断列表是否为null
        List<MediaItem> mediaItemList;
        // Works on the current tab's list; if that tab was never opened, there is nothing to
        // delete and the method returns.
        if (MediaTyple.equals("0")) {
            if (musicFragment == null)
                return;
            else
                mediaItemList = musicFragment.getMeidaListInfo();
        } else {
            if (videoFragment == null)
                return;
            else
                mediaItemList = videoFragment.getMeidaListInfo();
        }
        // A null list sends nothing and leaves the screen as it is.
        if (mediaItemList != null) {
            // Copied into a final local because the anonymous callback below can only read
            // effectively final locals.
            final String deletedTyple = MediaTyple;
            Gson gson = new Gson();
            List<String> uploadList = new ArrayList<>();
            //遍历删除数据库选中的项目
            for (MediaItem item : mediaItemList) {
                //收藏状态移除数据到服务器数据库
                if (item.isDelete()) {
                    // On the collections list marked items are set to "0" in memory, in the play
                    // queue and in SQLite before the request is sent, so local state changes even
                    // if the request then fails. Deleting history leaves the flag as it is.
                    if (isCollection)
                        item.setIs_collection("0");
                    //同步播放队列中的收藏状态
                    if (playService != null)
                        if (playService.getMusicList().size() != 0)
                            playService.ChangePlayMediaItemCollection(item);
                    //获取数据进行存储到数据库
                    SqliteManager.getInstance(context).updateData(item, item.getIs_thumbs(), item.getIs_collection());
                    // Each marked item becomes the Gson JSON of a ULCBInfo that holds only its
                    // item id, one string per item.
                    ULCBInfo info = new ULCBInfo();
                    info.setItem_id(item.getItem_id());
                    uploadList.add(gson.toJson(info));
                }
            }
            // With no marked items, no spinner starts and no request is sent.
            if (uploadList.size() != 0) {
                //开启动画
                PlayAnimation(llLottieLoading, lottieLoading);
                // The shared request parameters come first; only item_list is specific to this
                // call.
                Map<String, String> commonMap = RequestCommon.requestParmsCommon(1, context);
                // ArrayList.toString wraps the strings in brackets and joins them with ", ", so
                // two marked items give "[{...}, {...}]", a JSON array of the two objects.
                commonMap.put("item_list", uploadList.toString());
                String url;
                // The collections list and browse history post the same item_list to different
                // endpoints.
                if (isCollection)
                    url = Consts.CANCLEALLCOLLECTION;
                else
                    url = Consts.GET_DELETE_BROWSE_MUSIC;
                request.upLoadDataPost(commonMap, url, new CommonRequestCallback<String>() {
                    @Override
                    public void onRequsetResultUI() {
                        // Stops the spinner that was started just before the request.
                        StopAnimation(llLottieLoading, lottieLoading);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        // Reloads the list the items were deleted from, whichever tab is current
                        // when the response arrives.
                        if (deletedTyple.equals("0"))
                            musicFragment.refuseMeidaListData();
                        else
                            videoFragment.refuseMeidaListData();
                    }

                    @Override
                    public void onError(String e) {
                        // Shows the server's error text; onFailures below shows the fixed
                        // Consts.RESULTTIMEOUT message instead.
                        CommonUtils.requestBackLogShow(context, e);
                    }

                    @Override
                    public void onFailures(Exception e) {
                        CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
                    }
                });
            }
        }
    }

    //全选并取消全选操作
    private void ClickChoiceAllItemDelete() {
        // Deselecting all disables the confirm button and selecting all enables it; the marks are
        // pushed into the current tab's fragment together with the unchanged edit flag.
        if (isAll) {
            isAll = false;
            //取消完成按钮点击
            tvCBConfim.setEnabled(false);
            tvCBConfim.setSelected(false);
            //赋值删除为false
            if (MediaTyple.equals("0")) {
                if (musicFragment != null)
                    musicFragment.setMediaListEditStuats(isEditStaus, false);
            } else {
                if (videoFragment != null)
                    videoFragment.setMediaListEditStuats(isEditStaus, false);
            }
        } else {
            isAll = true;
            //设置完成按钮可以点击
            tvCBConfim.setEnabled(true);
            tvCBConfim.setSelected(true);
            //赋值删除为true
            if (MediaTyple.equals("0")) {
                if (musicFragment != null)
                    musicFragment.setMediaListEditStuats(isEditStaus, true);
            } else {
                if (videoFragment != null)
                    videoFragment.setMediaListEditStuats(isEditStaus, true);
            }
        }
    }

    //编辑状态转换后设置初始数据
    private void editClickStuats() {
        // Entering or leaving edit mode does nothing when the current tab's fragment is missing or
        // its list is empty.
        if (MediaTyple.equals("0")) {
            if (musicFragment == null || musicFragment.getMeidaListInfo().size() == 0)
                return;
        } else {
            if (videoFragment == null || videoFragment.getMeidaListInfo().size() == 0)
                return;
        }
        // Every toggle, in either direction, starts with nothing selected.
        isAll = false;
        if (isEditStaus) {//取消编辑状态
            isEditStaus = false;
            setSubmitText(tvBarSubmit, true, R.string.edit);
            // Leaving edit mode disables confirm and clears the select-all box, which matches the
            // cleared marks passed to the fragment below.
            tvCBConfim.setSelected(false);
            tvCBConfim.setEnabled(false);
            //取消当前全选状态
            if (rbChooseAll.isChecked()) {
                rbChooseAll.setChecked(false);
            }
        } else {//进入编辑状态
            isEditStaus = true;
            setSubmitText(tvBarSubmit, true, R.string.editcompelte);
        }
        // The bottom menu is visible only in edit mode; the fragment then gets the new edit flag
        // with every mark cleared, whichever way the toggle went.
        llEditMenu.setVisibility(isEditStaus ? View.VISIBLE : View.GONE);
        //媒体编辑状态修改
        if (MediaTyple.equals("0")) {
            //状态改变则赋值数据改变
            musicFragment.setMediaListEditStuats(isEditStaus, false);
        } else {
            videoFragment.setMediaListEditStuats(isEditStaus, false);
        }
    }

    //判断是否进入编辑状态
    public boolean getIsEditStaus() {
        return isEditStaus;
    }

    //媒体按钮点击切换事件
    private void clickMediaButton() {
        // One transaction hides both fragments, then adds or shows the chosen one, so only that
        // tab is visible after commit; tapping the current tab hides and re-shows it with no
        // visible change.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        MeidaButtonTyple(fragmentTransaction);
        if (MediaTyple.equals("0")) {
            if (musicFragment == null) {
                musicFragment = new MediaFragment();
                fragmentTransaction.add(R.id.flContainer, musicFragment);
            } else {
                fragmentTransaction.show(musicFragment);
            }
        } else {
            if (videoFragment == null) {
                videoFragment = new MediaFragment();
                fragmentTransaction.add(R.id.flContainer, videoFragment);
            } else {
                fragmentTransaction.show(videoFragment);
            }
        }
        fragmentTransaction.commit();
    }

    //主动调用修改编辑界面数据
    public void InitDataMenu() {
        //设置默认状态为非编辑状态
        isEditStaus = false;
        //重置状态编辑按钮
        setSubmitText(tvBarSubmit, true, R.string.edit);
        //默认设置按钮为不可点击状态且为未选中
        tvCBConfim.setSelected(false);
        tvCBConfim.setEnabled(false);
        //底部编辑菜单不显示
        llEditMenu.setVisibility(View.GONE);
        //取消设置全选
        rbChooseAll.setChecked(false);
    }

    //按钮状态设置
    private void MeidaButtonTyple(FragmentTransaction fragmentTransaction) {
        //设置点击按钮状态
        if (MediaTyple.equals("0")) {
            tvCBMusicBtn.setSelected(true);
            tvCBVideoBtn.setSelected(false);
        } else {
            tvCBMusicBtn.setSelected(false);
            tvCBVideoBtn.setSelected(true);
        }
        // Only queues hides on the caller's transaction; the caller adds or shows the wanted
        // fragment and commits.
        if (musicFragment != null) {
            fragmentTransaction.hide(musicFragment);
        }
        if (videoFragment != null) {
            fragmentTransaction.hide(videoFragment);
        }
    }

    @Override
    protected void onDestroy() {
        // The base class is destroyed first, and then the loading animation is stopped.
        super.onDestroy();
        //停止动画
        StopAnimation(llLottieLoading, lottieLoading);
    }
}
