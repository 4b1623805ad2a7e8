/*
 * Shows a favourites or browsing-history list of music or video items inside
 * CollectBrowseActivity. The media kind and the list source are read from that activity when the
 * view is created. Each resume fetches the whole list in one request and passes it through
 * CheckDownlaodInfo to update download state. The result then either shows an empty-state message
 * or fills a RecyclerView through a music or video adapter. A tap starts playback through the
 * activity's bound PlayService, or in edit mode toggles the item's delete mark and tells the
 * activity's edit menu whether all, some or no items are marked.
 */
package com.lorrilio.castle.goldencastle.activity.cbactivity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.activity.MusicPlayActivity;
import com.lorrilio.castle.goldencastle.activity.VideoPlayActivity;
import com.lorrilio.castle.goldencastle.adapter.CBMusicAdapter;
import com.lorrilio.castle.goldencastle.adapter.CBVideoAdapter;
import com.lorrilio.castle.goldencastle.application.myApplication;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.request.AnitaskCallBack;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.utils.CheckDownlaodInfo;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 收藏、浏览记录音视频
 */
public class MediaFragment extends Fragment {
    Unbinder unbinder;
    private CBVideoAdapter vAdapter;
    private CBMusicAdapter mAdapter;
    @BindView(R.id.rvMeidaList)
    RecyclerView rvMeidaList;
    @BindView(R.id.tvNoDataTips)
    TextView tvNoDataTips;

    @BindView(R.id.llNoDataContainer)
    LinearLayout llNoDataContainer;

    /**
     * Cast from getActivity() in onCreateView; initData, which fills the fields below, runs only
     * when it is non-null.
     */
    private CollectBrowseActivity cbActivity;
    private CheckDownlaodInfo info;//更新下载状态
    /**
     * Replaced by the list from each fetch that returns items, and cleared when a fetch returns
     * none; the adapters are given this same list, so delete marks set on its items show in the
     * rows.
     */
    private List<MediaItem> mediaItemList;
    private CommonRequest request;
    /**
     * The value "0" means music; every other value is handled as video in the compare type, the
     * adapter choice and playback.
     */
    private String fMeidaTyple;//音频还是视频
    private boolean fIsCollection;//是否是收藏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        unbinder = ButterKnife.bind(this, view);
        cbActivity = (CollectBrowseActivity) getActivity();
        if (cbActivity != null) {
            initData();
        }
        return view;
    }

    private void initData() {
        // Both values are read once per view creation, so a change in the activity is seen only
        // after the view is rebuilt.
        fMeidaTyple = cbActivity.getMediaTypleIsMusic();
        fIsCollection = cbActivity.getIsCollection();
        request = CommonRequest.getInstance();
        info = new CheckDownlaodInfo();
        mediaItemList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means that returning from a player screen started below reloads
        // the list.
        getMediaList();
    }

    private void getMediaList() {
        // The loading animation started here is switched off in onRequsetResultUI.
        cbActivity.isPlayAnimation(true);
        //参数设置
        Map<String, String> map = RequestCommon.requestParmsCommon(4, cbActivity);
        // Page 1 with 9999 items per page gets the whole list in one request; no further pages are
        // ever requested.
        map.put("p", String.valueOf(1));//第一页
        map.put("num", String.valueOf(9999));//分页条数
        map.put("keyword", "");
        map.put("class_mode", fMeidaTyple);
        // The collection flag picks the endpoint, while class_mode above carries the music or
        // video choice.
        String pathApi = fIsCollection ? Consts.GET_COLLECTION_MUSIC
                : Consts.GET_BROWSE_MUSIC;
        request.upLoadDataGet(map, pathApi, "", new CommonRequestCallback<List<MediaItem>>() {
            @Override
            public void onRequsetResultUI() {
                if (cbActivity != null) cbActivity.isPlayAnimation(false);
            }

            @Override
            public void onSuccess(List<MediaItem> result) throws JSONException {
                if (result != null) {
                    // Example: fMeidaTyple "0" gives "music" and "1" gives "video".
                    String comparetyple = fMeidaTyple.equals("0") ? "music" : "video";
                    //更新文件的下载状态
                    info.checkDownlaodMusicItem(cbActivity, result, comparetyple, new AnitaskCallBack() {
                        @Override
                        public void getMusicItems(List<MediaItem> resultList) {
                            // The view can be torn down before the download check reports back,
                            // and unbind sets rvMeidaList to null, so a late result is dropped
                            // here.
                            if (rvMeidaList == null || resultList == null) return;
                            cbActivity.InitDataMenu();//初始化Menu界面
                            // An empty result clears the kept list, so getMeidaListInfo and the
                            // selection count then see zero items; the tip text differs between
                            // favourites and history.
                            if (resultList.size() == 0) {
                                mediaItemList.clear();
                                if (fIsCollection) {
                                    CommonUtils.ShowRequestData(R.string.nocollectiondata, llNoDataContainer, rvMeidaList, tvNoDataTips, true);
                                } else {
                                    CommonUtils.ShowRequestData(R.string.nobrowerdata, llNoDataContainer, rvMeidaList, tvNoDataTips, true);
                                }
                            } else {
                                CommonUtils.ShowRequestData(R.string.nobrowerdata, llNoDataContainer, rvMeidaList, tvNoDataTips, false);
                                if (fMeidaTyple.equals("0")) {//音乐
                                    mediaItemList = resultList;
                                    setMuiscAdapter();
                                } else {
                                    mediaItemList = resultList;
                                    setVideoAdapter();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailures(Exception e) {
                // Every exception, whatever its cause, is reported to the user with the timeout
                // message.
                CommonUtils.requestBackLogShow(cbActivity, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.requestBackLogShow(cbActivity, msg);
            }
        });
    }

    private void setMuiscAdapter() {
        // Layout manager, divider and adapter are set up only once per view; adding the decoration
        // again would stack dividers. Later calls only swap the data. Click listeners are set again
        // on every call, replacing the previous ones.
        if (mAdapter == null) {
            mAdapter = new CBMusicAdapter(R.layout.musiccb_item, mediaItemList);

            /*adapter的分隔*/
            rvMeidaList.setLayoutManager(new LinearLayoutManager(cbActivity.getApplicationContext()));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(cbActivity, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(cbActivity.getResources().getDrawable(R.drawable.linecolor));
            rvMeidaList.addItemDecoration(itemDecoration);
            rvMeidaList.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(mediaItemList);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClisckIntoMediaPlayDetail(position);//点击进入详情页
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickCheckBoxChoiceItem(position);
            }
        });
    }

    //获取当前列表数据
    public List<MediaItem> getMeidaListInfo() {
        return mediaItemList;
    }

    //重新请求刷新数据
    public void refuseMeidaListData() {
        getMediaList();
    }

    private void setVideoAdapter() {
        if (vAdapter == null) {
            vAdapter = new CBVideoAdapter(R.layout.videocb_item, mediaItemList, cbActivity);
            /*adapter的分隔*/
            rvMeidaList.setLayoutManager(new LinearLayoutManager(cbActivity.getApplicationContext()));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(cbActivity, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(cbActivity.getResources().getDrawable(R.drawable.linecolor));
            rvMeidaList.addItemDecoration(itemDecoration);
            rvMeidaList.setAdapter(vAdapter);
        } else {
            vAdapter.setNewData(mediaItemList);
        }
        vAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClisckIntoMediaPlayDetail(position);//点击进入详情页
            }
        });
        vAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickCheckBoxChoiceItem(position);
            }
        });
    }

    /**
     * Outside edit mode this opens a player; in edit mode a row tap acts like its checkbox. Music
     * hands the whole list and the tapped index to the service before MusicPlayActivity opens.
     * Video stops service playback when its music list is non-empty, unbinds the service and
     * passes the list in the intent. Nothing happens when getBinderService returns null.
     */
    private void ClisckIntoMediaPlayDetail(int position) {
        if (!cbActivity.getIsEditStaus()) {//没有点击编辑按钮，否则执行选择逻辑
            PlayService binderService = cbActivity.getBinderService();
            if (binderService != null) {
                if (fMeidaTyple.equals("0")) {//音乐
                    binderService.setMusicList(mediaItemList, position);
                    Intent intent = new Intent(cbActivity, MusicPlayActivity.class);
                    cbActivity.setBinderService(binderService);
                    startActivity(intent);
                } else {//视频
                    if (binderService.getMusicList().size() != 0) {
                        binderService.stop();
                        cbActivity.setPlayMusicContrall();
                    }//停止音频播放
                    myApplication.application.unBindService();
                    cbActivity.resetBinderService();
                    Intent intent = new Intent(cbActivity, VideoPlayActivity.class);
                    // The player receives every item of the list together with the tapped position
                    // as the starting point.
                    intent.putExtra("VideoPlayData", (Serializable) mediaItemList);
                    intent.putExtra("VideoPlayDataPosition", position);
                    startActivity(intent);
                }
            }
        } else {
            ClickCheckBoxChoiceItem(position);
        }
    }

    /**
     * Flips the tapped item's delete mark, redraws only that row, then reports to the activity.
     * All marked gives (true, true), some marked gives (true, false) and none marked gives (false,
     * false). Example: three items with two marked gives (true, false). The adapter for the
     * current media kind must already exist, which is the case once a non-empty list has been
     * shown.
     */
    private void ClickCheckBoxChoiceItem(int position) {//编辑按钮勾选操作
        MediaItem item = mediaItemList.get(position);
        if (item.isDelete()) {//已经有这个选择
            item.setDelete(false);
        } else {
            item.setDelete(true);
        }
        if (fMeidaTyple.equals("0")) {//音乐
            mAdapter.setData(position, item);
        } else {
            vAdapter.setData(position, item);
        }
        if (cbActivity != null) {
            // ChoicedItemCount may run twice here, and each run is a full pass over the list.
            if (ChoicedItemCount() == mediaItemList.size()) {
                cbActivity.setEditMenuUiOrClick(true, true);
            } else if (ChoicedItemCount() != 0) {
                cbActivity.setEditMenuUiOrClick(true, false);
            } else {
                cbActivity.setEditMenuUiOrClick(false, false);
            }
        }
    }

    /**
     * Sets every item's choose flag to state and its delete flag to choiced. It then reruns the
     * adapter setup, which with an adapter already present hands the list to setNewData so all
     * rows redraw. Example: (true, false) enters edit mode with nothing ticked; (true, true) ticks
     * every item; (false, false) leaves edit mode.
     */
    public void setMediaListEditStuats(boolean state, boolean choiced) {
        for (MediaItem item : mediaItemList) {
            if (state) {//编辑的过程中
                item.setChoose(true);
            } else {
                item.setChoose(false);//编辑或者删除操作删除按钮的隐藏和显示
            }
            if (choiced) {//全选按钮点击
                item.setDelete(true);//勾选
            } else {
                item.setDelete(false);//取消勾选
            }
        }
        if (fMeidaTyple.equals("0")) {//音乐
            setMuiscAdapter();
        } else {
            setVideoAdapter();
        }
    }

    /**
     * Counts the items marked for deletion; an empty list gives 0.
     */
    private int ChoicedItemCount() {
        int sum = 0;
        for (MediaItem item : mediaItemList) {
            if (item.isDelete()) sum++;
        }
        return sum;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws, so this must run once per bind. The adapters belong to
        // this view; a new view gets new ones.
        unbinder.unbind();
        mAdapter = null;
        vAdapter = null;
    }
}
