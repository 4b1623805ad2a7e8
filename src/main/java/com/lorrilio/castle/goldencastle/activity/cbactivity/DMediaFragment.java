/*
 * Shows one kind of download, music when the activity's type string is "0" and video otherwise, as
 * a RecyclerView list. initData, run from onCreateView only when the host activity is present,
 * fetches the SqliteManager and DownloadManager that getMediaList and the taps then use.
 * getMediaList reads every record from the database, filters them through CompressDownload's
 * callback, and binds the result to the music or video adapter. Those adapters get the shared
 * handler, whose messages update one row's progress views found by tag. The activity reads and
 * edits the same mediaDItemList through the public methods.
 */
package com.lorrilio.castle.goldencastle.activity.cbactivity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.activity.MusicPlayActivity;
import com.lorrilio.castle.goldencastle.activity.VideoPlayActivity;
import com.lorrilio.castle.goldencastle.adapter.DMusicAdapter;
import com.lorrilio.castle.goldencastle.adapter.DVideoAdapter;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.CompressDownload;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.mediadownload.SqliteManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DMediaFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.rvDMeidaList)
    RecyclerView rvDMeidaList;
    @BindView(R.id.llNoDataContainer)
    LinearLayout llNoDataContainer;
    @BindView(R.id.tvNoDataTips)
    TextView tvNoDataTips;
    private String fDMeidaTyple;
    private List<MediaItem> mediaDItemList;    //下载列表数据
    private DownloadActivity dActivity;     //下载主页面Activity
    private SqliteManager fManager;       //数据库管理对象
    private CompressDownload downloadInfo;       //下载列表管理对象
    private DownloadManager fDownload;
    private DMusicAdapter mDAdapter;
    private DVideoAdapter vDAdapter;

    /**
     * Adapters post here with msg.obj as the row key and msg.what as a code: 1 progress, 2 paused,
     * 3 finished, 0 error. These match the download states used in clickDownloadBtn.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages can still arrive after onDestroyView has set the bound views to null, so
            // the handler stops here.
            if (rvDMeidaList == null) return;

            // The row views are found by tag, built from msg.obj plus a suffix: "1" percent text,
            // "2" progress bar, "3" status text, "4" status icon.
            TextView tvProgress_precent = rvDMeidaList.findViewWithTag((msg.obj.toString()) + "1");
            ProgressBar pb_progressbar = rvDMeidaList.findViewWithTag((msg.obj.toString()) + "2");
            TextView tvDownloadshow = rvDMeidaList.findViewWithTag((msg.obj.toString()) + "3");
            ImageView ivDownloadshow = rvDMeidaList.findViewWithTag((msg.obj.toString()) + "4");
            //判断当前是否要刷新
            if (tvProgress_precent == null || pb_progressbar == null || tvDownloadshow == null || ivDownloadshow == null) {
                return;
            }

            Bundle bundle = msg.getData();


            switch (msg.what) {
                case 1:
                    ivDownloadshow.setImageResource(R.mipmap.ico_downloadpause);
                    pb_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.prograssbar_dling));
                    tvProgress_precent.setTextColor(Color.parseColor("#791cc7"));
                    tvDownloadshow.setTextColor(Color.parseColor("#791cc7"));
                    tvDownloadshow.setText(R.string.downding);

                    // The percent arrives in the message Bundle under "percent". The same value
                    // drives the bar and a 0–100 ratio, so it is expected in that range.
                    long per = bundle.getLong("percent");
                    String percentVal = String.valueOf(per);
                    tvProgress_precent.setText((percentVal + "%"));
                    LogUtil.e("+++++++", ("百分比：" + msg.obj.toString() + "\n" + percentVal));

                    int intPer = Integer.valueOf(percentVal);
                    pb_progressbar.setProgress(intPer);
                    int width = pb_progressbar.getWidth();   //获取进度条的宽度
                    int tvWidth = tvProgress_precent.getWidth();  //进度显示位置的长度

                    //计算当前进度显示位置应该走多长
                    double ratio = intPer / 100.0;      //当前进度在总进度中占的百分比
                    // This slides the percent label along the bar. For example, with a bar 400
                    // wide, a label 60 wide and 50%, the ratio is 0.5 and the position is 200;
                    // 200+60 ≤ 400, so the label moves by 200. At 90% the position is 360; 420 >
                    // 400, so the label is pinned at 400−60+15 = 355.
                    float currentPosition = (float) (width * ratio); //当前进度条需要偏移的宽度

                    if (currentPosition + tvWidth <= width) { //目标位置还没到最右边
                        tvProgress_precent.setTranslationX(currentPosition);   //设置显示进度的textview偏移位置
                    } else {
                        tvProgress_precent.setTranslationX((width - tvWidth + 15));  //设置最后一刻的偏移位置
                    }

                    break;
                case 2:
                    ivDownloadshow.setImageResource(R.mipmap.ico_downloading);
                    tvDownloadshow.setText(R.string.paseued);
                    break;
                case 3:
                    tvProgress_precent.setText("100%");
                    //下载完成修改状态栏
                    tvProgress_precent.setVisibility(View.GONE);
                    pb_progressbar.setVisibility(View.GONE);
                    tvDownloadshow.setVisibility(View.GONE);
                    ivDownloadshow.setVisibility(View.GONE);
                    // getMediaList reads the database again and rebinds the adapter, so rows are
                    // rebuilt from the new list rather than patched.
                    getMediaList();  //把下载完成的歌曲从下载列表删除
                    break;

                case 0:
                    ivDownloadshow.setImageResource(R.mipmap.ico_downloaderror);
                    tvDownloadshow.setText(R.string.downloaderror);
                    //更新ui
                    tvProgress_precent.setTextColor(Color.parseColor("#f1880d"));
                    tvDownloadshow.setTextColor(Color.parseColor("#f1880d"));
                    pb_progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.prograssbar_dlerror));
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dmedia, container, false);
        // The Unbinder is kept so onDestroyView can clear these bindings.
        unbinder = ButterKnife.bind(this, view);
        // The cast needs the host to be a DownloadActivity. When getActivity() returns null,
        // initData is skipped and the managers and list stay unset.
        dActivity = (DownloadActivity) getActivity();
        if (dActivity != null) {
            initData();
        }

        return view;
    }

    private void initData() {

        //获取后台传进来的参数
        fDMeidaTyple = dActivity.getMediaTypleIsMusic();

        //初始化下载列表对象
        downloadInfo = new CompressDownload();

        //初始化数据列表
        mediaDItemList = new ArrayList<>();

        //获取数据库管理实例
        fManager = dActivity.getSqliteManager();

        //初始化下载管理对象
        fDownload = dActivity.getDownloadManager();

    }

    @Override
    public void onResume() {
        super.onResume();
        //获取下载列表数据
        getMediaList();
    }

    /**
     * Nothing changes when the database returns null. Otherwise the fragment type picks the
     * "music" or "video" filter. The callback returns if the view is gone, refreshes the activity
     * menu, then either clears the list and shows the no-data tips or swaps mediaDItemList for the
     * result and rebinds.
     */
    private void getMediaList() {
        //获取下载列表数据
        ArrayList<MediaItem> diList = fManager.getAllDownloadInfo();
        if (diList == null) return;
        String comparetyple;
        if (fDMeidaTyple.equals("0")) {
            comparetyple = "music";
        } else {
            comparetyple = "video";
        }
        downloadInfo.getdownloadlist(dActivity, comparetyple, diList, new CompressDownload.CallBack() {
            @Override
            public void getdownloadItems(List<MediaItem> resultList) {
                if (rvDMeidaList == null) return;
                dActivity.InitDataMenu();
                if (resultList.size() == 0) {  //当前没有任何下载项
                    mediaDItemList.clear();
                    CommonUtils.ShowRequestData(R.string.nodownloaddata, llNoDataContainer, rvDMeidaList, tvNoDataTips, true);
                } else {   //还有下载项
                    CommonUtils.ShowRequestData(R.string.nodownloaddata, llNoDataContainer, rvDMeidaList, tvNoDataTips, false);

                    if (fDMeidaTyple.equals("0")) {
                        // The field now refers to the callback's list, so the adapter, the click
                        // handlers and getMeidaListInfo all work on that same object.
                        mediaDItemList = resultList;
                        setDMuiscAdapter();
                    } else {
                        mediaDItemList = resultList;
                        setDVideoAdapter();
                    }
                }
            }
        });
    }
    //-----音乐下载列表
    private void setDMuiscAdapter() {
        // The first call creates the adapter and layout manager. Later calls only hand over the
        // new list. The click listeners are set again on every call.
        if (mDAdapter == null) {
            mDAdapter = new DMusicAdapter(R.layout.musicd_item, mediaDItemList, fDownload, handler, dActivity);
            rvDMeidaList.setLayoutManager(new LinearLayoutManager(dActivity.getApplicationContext()));
            rvDMeidaList.setAdapter(mDAdapter);
        } else {
            mDAdapter.setNewData(mediaDItemList);
        }

        mDAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //自动跳转到播放界面
                ClisckIntoMediaPlayDetail(position);
            }
        });

        mDAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The checkbox toggles selection. Any other child view, the download or pause
                // button, changes the download state.
                if (view.getId() == R.id.cbdItemCheckbox) {
                    ClickCheckBoxChoiceItem(position);  //选择checkbox
                } else {
                    clickDownloadBtn(mediaDItemList, position); //点击下载或者暂停按钮
                }
            }
        });
    }

    /**
     * Returns the live field, so callers see and change the same items the adapter shows.
     */
    public List<MediaItem> getMeidaListInfo() {
        return mediaDItemList;
    }

    public void refuseMeidaListData() {
        //重新获取数据
        getMediaList();
    }

    /**
     * State 1 pauses the download and becomes 2. State 2 or 0 starts it and becomes 1. Any other
     * state is left alone, but the row is still redrawn with setData.
     */
    private void clickDownloadBtn(List<MediaItem> iLists, int position) {
        if (iLists == null) return;
        MediaItem mi = iLists.get(position);
        //下载状态：1下载中 2已暂停 0下载出错
        if (mi.getDOWNLOAD_STATE() == 1) {
            fDownload.pauseDownload(mi.getDOWNLOAD_NAME());
            mi.setDOWNLOAD_STATE(2);
        } else if(mi.getDOWNLOAD_STATE() == 2) {
            fDownload.startDownload(mi);
            mi.setDOWNLOAD_STATE(1);
        }else if(mi.getDOWNLOAD_STATE() == 0){
            fDownload.startDownload(mi);
            mi.setDOWNLOAD_STATE(1);
        }
        if (fDMeidaTyple.equals("0")) {
            mDAdapter.setData(position, mi);
        } else { // 视频行也要重画
            vDAdapter.setData(position, mi);
        }
    }

    private void setDVideoAdapter() {
        if (vDAdapter == null) {
            vDAdapter = new DVideoAdapter(R.layout.videod_item, mediaDItemList, fDownload, handler, dActivity);

            rvDMeidaList.setLayoutManager(new LinearLayoutManager(dActivity.getApplicationContext()));
            rvDMeidaList.setAdapter(vDAdapter);
        } else {
            vDAdapter.setNewData(mediaDItemList);
        }

        vDAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //自动跳转到视频播放界面
                ClisckIntoMediaPlayDetail(position);
            }
        });

        vDAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cbDVItemCheckbox) {
                    ClickCheckBoxChoiceItem(position);  //选择checkbox
                } else {
                    clickDownloadBtn(mediaDItemList, position); //点击下载或者暂停按钮
                }
            }
        });
    }

    /**
     * In edit mode a tap only toggles selection. For music, the list and position go to the bound
     * PlayService, which is then stored back on the activity. For video, any queued music is
     * stopped, the service is unbound and reset, and the list and position are passed as intent
     * extras. The method returns without navigating when no service is bound.
     */
    private void ClisckIntoMediaPlayDetail(int position) {
        if (dActivity.getIsEditStaus()) {
            ClickCheckBoxChoiceItem(position);
        } else {     // 自动跳转到媒体详情界面，并播放媒体
            PlayService ps = dActivity.getBinderService();
            if (ps == null) return;
            Intent intent;
            if (fDMeidaTyple.equals("0")) {
                ps.setMusicList(mediaDItemList, position);
                intent = new Intent(dActivity, MusicPlayActivity.class);
                dActivity.setBinderService(ps);
            } else {
                if (ps.getMusicList().size() != 0) {
                    ps.stop();
                    dActivity.setPlayMusicContrall();
                }
                myApplication.application.unBindService();
                dActivity.resetBinderService();
                intent = new Intent(dActivity, VideoPlayActivity.class);
                intent.putExtra("VideoPlayData", (Serializable) mediaDItemList);
                intent.putExtra("VideoPlayDataPosition", position);
            }
            startActivity(intent);
        }
    }

    /**
     * The item's delete flag toggles and its row is redrawn. The toolbar then gets (true,true)
     * when every item is selected, (true,false) when some are, and (false,false) when none are.
     * For example, 2 of 3 selected gives (true,false).
     */
    private void ClickCheckBoxChoiceItem(int position) {
        //选取多选按钮
        MediaItem itemData = mediaDItemList.get(position);

        if (itemData.isDelete()) {
            itemData.setDelete(false);
        } else {
            itemData.setDelete(true);
        }
        if (fDMeidaTyple.equals("0")) {
            mDAdapter.setData(position, itemData);
        } else {
            vDAdapter.setData(position, itemData);
        }
        //修改工具栏选项
        if (dActivity != null) {
            if (ChoicedItemCount() == mediaDItemList.size()) {
                dActivity.setEditMenuUiOrClick(true, true);
            } else if (ChoicedItemCount() != 0) {
                dActivity.setEditMenuUiOrClick(true, false);
            } else {
                dActivity.setEditMenuUiOrClick(false, false);
            }
        }

    }

    /**
     * Every item's choose flag is set to isEdit and its delete flag to isChoiced. The matching
     * adapter method then pushes the list back into the RecyclerView.
     */
    public void setMediaListEditStuats(boolean isEdit, boolean isChoiced) {
        /**
         * @param isEdit:是否是编辑状态
         * @param isChoiced  是否要关联设置选中状态
         */
        for (MediaItem mi : mediaDItemList) {
            if (isEdit) {
                mi.setChoose(true);
            } else {
                mi.setChoose(false);
            }
            if (isChoiced) {
                mi.setDelete(true);
            } else {
                mi.setDelete(false);
            }
        }
        if (fDMeidaTyple.equals("0")) {
            setDMuiscAdapter();
        } else {
            setDVideoAdapter();
        }
    }

    /**
     * Counts items whose delete flag is set. An empty list gives 0, which ClickCheckBoxChoiceItem
     * treats as all selected.
     */
    private int ChoicedItemCount() {
        int ChoicedItem = 0;
        for (MediaItem mi : mediaDItemList) {
            if (mi.isDelete()) {
                ChoicedItem++;
            }
        }
        return ChoicedItem;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Sets the bound views to null. The null checks in the handler and in the list callback
        // depend on this. The adapters belong to this view; a new view gets new ones.
        unbinder.unbind();
        mDAdapter = null;
        vDAdapter = null;
    }

}
