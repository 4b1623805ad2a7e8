/*
 * Shows the media items of one unit of a cached book and lets the user play, collect or download
 * them. The items are fetched from the server and filtered by the selected language tab. onCreate
 * binds the views, and setData reads the cached book, the unit list and the start index from the
 * intent. The first load happens in onResume, which runs after onCreate, and each later resume
 * reloads the list. getMusicListResoures refills the shared musicList in place; the adapter, the
 * tap handlers and the download handler all index into that same list. Download events come back
 * through handler, which finds the affected row by URL with rowOf and updates its download state.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.adapter.MusicItemAdapter;
import com.lorrilio.castle.goldencastle.adapter.UnitItemAdapter;
import com.lorrilio.castle.goldencastle.base.BasePlayActivity;
import com.lorrilio.castle.goldencastle.entity.BookDetailInfo;
import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.request.AnitaskCallBack;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCollectionThumbs;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.service.AppCache;
import com.lorrilio.castle.goldencastle.utils.CheckDownlaodInfo;
import com.lorrilio.castle.goldencastle.utils.CommonDialog;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.ToastUtils;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;
import com.lorrilio.castle.goldencastle.utils.view_utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MusicListActivity extends BasePlayActivity{
    @BindView(R.id.tvMediaListCnName)
    TextView tvMediaListCnName;
    @BindView(R.id.tvMediaListEnName)
    TextView tvMediaListEnName;
    @BindView(R.id.tvMusicListAllContent)
    TextView tvMusicListAllContent;
    @BindView(R.id.rvMusicList)
    RecyclerView rvMusicList;
    @BindView(R.id.tvMusicListTitle)
    TextView tvMusicListTitle;
    @BindView(R.id.tvMusicAll)
    TextView tvMusicAll;
    @BindView(R.id.tvMusicAllEnglish)
    TextView tvMusicAllEnglish;
    @BindView(R.id.tvMusicDouble)
    TextView tvMusicDouble;
    @BindView(R.id.rvUnitList)
    RecyclerView rvUnitList;
    @BindView(R.id.rlUnitBg)
    RelativeLayout rlUnitBg;
    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.tvBarSubmit)
    TextView tvBarSubmit;
    @BindView(R.id.ivMusicListImg)
    ImageView ivMusicListImg;
    @BindView(R.id.rlMusicListTopNotId)
    RelativeLayout rlMusicListTopNotId;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    @BindView(R.id.tvNoDataTips)
    TextView tvNoDataTips;
    @BindView(R.id.llNoDataContainer)
    LinearLayout llNoDataContainer;

    /**
     * Units passed in by the intent. It stays null when no book is cached or the extra is missing;
     * then onResume loads nothing and the change-unit button does nothing.
     */
    private List<BookDetailInfo> infoList;
    /**
     * The unit currently shown, always infoList.get(unitPosition). Its class_id and unit_id are
     * the request keys.
     */
    private BookDetailInfo info;
    private Context context;
    private MediaBook book;
    /**
     * Created once in setData and never reassigned, only cleared and refilled, because the adapter
     * is built on this same list object.
     */
    private List<MediaItem> musicList;
    private CommonRequest request;
    private MusicItemAdapter adapter;
    private UnitItemAdapter unitItemAdapter;
    /**
     * Sent as item_language. showMusicContrall sets it to "" for tab 0, "0" for tab 1 and "1" for
     * any other tab.
     */
    private String languageTyple = "";
    /**
     * Passes fetched items through checkDownlaodMusicItem before they are shown.
     */
    private CheckDownlaodInfo checkDownlaodInfo;
    /**
     * Singleton shared through getInstance, so this screen attaches its handler before each
     * download and detaches it in onDestroy.
     */
    private DownloadManager downloadManager;
    /**
     * Index into infoList of the selected unit. setUnitChoicd mirrors it into the units' choiced
     * flags.
     */
    private int unitPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        ButterKnife.bind(this);
        context = this;
        // setView runs before setData so tab 0 is highlighted and languageTyple is "" before any
        // request can be sent.
        setView();
        setData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // infoList is non-null only when setData found a cached book and the intent extra, so
        // nothing is requested without a unit.
        if(infoList!=null){
            getMusicListResoures();
            isPlayMuisc();
        }
    }

    private void setView() {
        setSubmitText(tvBarSubmit,true,getResources().getString(R.string.changeunit));
        showMusicContrall(0);
    }

    private void setData() {
        book = CacheUtils.getMediaBookBean(context);
        if (book != null) {
            // Unchecked cast of the serialized extra. If the extra is absent, the getter returns
            // null and setup stops here.
            infoList = (List<BookDetailInfo>) getIntent().getSerializableExtra("MediaListInformation");
            if (infoList != null) {
                unitPosition =  getIntent().getIntExtra("MediaListInformationPosition",0);
                // Defaults to the first unit. An index outside the list throws
                // IndexOutOfBoundsException.
                info = infoList.get(unitPosition);
                if (info != null) {
                    showTopUIInfo();
                    request = CommonRequest.getInstance();
                    checkDownlaodInfo = new CheckDownlaodInfo();
                    musicList = new ArrayList<>();
                    downloadManager = DownloadManager.getInstance(context.getApplicationContext());
                    // The download path is set here, before any download can be started from a
                    // row.
                    downloadManager.setDownPath(CacheUtils.mediaPath(context));
                }
            }
        }
    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each tab highlights itself, sets the matching language filter and reloads the current
        // unit.
        tvMusicAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMusicContrall(0);
                languageTyple = "";
                getMusicListResoures();
            }
        });
        tvMusicAllEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMusicContrall(1);
                languageTyple = "0";
                getMusicListResoures();
            }
        });
        tvMusicDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMusicContrall(2);
                languageTyple = "1";
                getMusicListResoures();
            }
        });
        tvBarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the current unit as chosen before the overlay's list is built, so the list
                // opens with that unit marked.
                if(infoList!=null){
                    rlUnitBg.setVisibility(View.VISIBLE);
                    setUnitChoicd();
                    setUnitListAdapter();
                }
            }
        });
        rlUnitBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlUnitBg.setVisibility(View.GONE);
            }
        });
        tvMusicListTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the whole list from index 0. If no play service is cached yet, the tap
                // does nothing.
                playService = AppCache.getPlayService();
                if(playService!=null){
                    playService.setMusicList(musicList,0);
                    Intent intent = new Intent(context, MusicPlayActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void getMusicListResoures() {
        // The animation started here is stopped in onRequsetResultUI.
        PlayAnimation(llLottieLoading, lottieLoading);
        // Common parameters come from requestParmsCommon(3, ...); the unit keys and the language
        // filter are added to them.
        Map<String, String> map = RequestCommon.requestParmsCommon(3, context);
        map.put("class_id", info.getClass_id());
        map.put("unit_id", info.getUnit_id());
        map.put("item_language", languageTyple);
        request.upLoadDataGet(map, Consts.GET_MEDIA_ITEM, "list", new CommonRequestCallback<List<MediaItem>>() {
            @Override
            public void onRequsetResultUI() {
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(List<MediaItem> result) throws JSONException {
                // A null result leaves the current list and views unchanged.
                if (result != null) {
                    LogUtil.i("thread", "线程 :++" + Thread.currentThread().getName());
                    checkDownlaodInfo.checkDownlaodMusicItem(context, result, "music", new AnitaskCallBack() {
                        @Override
                        public void getMusicItems(List<MediaItem> items) {
                            LogUtil.i("thread", "线程 :++" + Thread.currentThread().getName());
                            if (items != null && musicList != null) {
                                // The list is cleared and refilled rather than replaced, so the
                                // adapter keeps pointing at the updated items.
                                if (musicList.size() != 0) {
                                    musicList.clear();
                                }
                                musicList.addAll(items);
                                if(musicList.size()!=0) {
                                    // For example, 12 items show as "（共12首）".
                                    tvMusicListAllContent.setText("（共" + musicList.size() + "首）");
                                    long starttime = System.currentTimeMillis();
                                    setMusicListAdapter();
                                    // A non-empty list hides the no-data view; an empty list (see
                                    // the else branch) shows it with the nomusicdata text.
                                    CommonUtils.ShowRequestData(R.string.nomusicdata, llNoDataContainer, rvMusicList, tvNoDataTips, false);
                                    LogUtil.i("startTime","使用时间:"+(System.currentTimeMillis()-starttime));
                                }else {
                                    CommonUtils.ShowRequestData(R.string.nomusicdata, llNoDataContainer, rvMusicList, tvNoDataTips, true);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailures(Exception e) {
                // Failures show the timeout message; server errors show the returned error string.
                CommonUtils.requestBackLogShow(context,Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String error) {
                CommonUtils.requestBackLogShow(context,error);
            }
        });
    }

    private void setMusicListAdapter() {
        // The first call creates the adapter, the layout manager and the divider once. Later calls
        // only hand over the same list, so dividers are not stacked.
        if (adapter == null) {
            adapter = new MusicItemAdapter(R.layout.music_item, musicList,context);
            rvMusicList.setLayoutManager(new LinearLayoutManager(context));
            rvMusicList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            rvMusicList.setAdapter(adapter);
        } else {
            adapter.setNewData(musicList);
        }
        // Listeners are set again on every call, each replacing the previous one.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MediaItem item = musicList.get(position);
                // The ivCollection child toggles the collection; any other clickable child of the
                // row starts a download.
                if(view.getId()== R.id.ivCollection){
                    ClickCollection(item,position);
                }else{
                    ClickDownloadItem(item,position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                playService = AppCache.getPlayService();
                if(playService!=null){
                    // Playback starts at the tapped row of the current list.
                    playService.setMusicList(musicList,position);
                    Intent intent = new Intent(context, MusicPlayActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void setUnitListAdapter() {
        if (unitItemAdapter == null) {
            // The unit adapter is built on infoList itself, so the choiced flags set by
            // setUnitChoicd show up in its rows.
            unitItemAdapter = new UnitItemAdapter(R.layout.unit_item, infoList);
            rvUnitList.setLayoutManager(new LinearLayoutManager(context));
            DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(getResources().getDrawable(R.drawable.linecolor));
            rvUnitList.addItemDecoration(decoration);
            rvUnitList.setAdapter(unitItemAdapter);
        } else {
            unitItemAdapter.setNewData(infoList);
        }
        unitItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Order matters: the flags and info must follow the new index before the title,
                // the row and the request use them.
                unitPosition = position;
                setUnitChoicd();
                info = infoList.get(unitPosition);
                setTitleText(tvBarTitle,info.getUnit_name());
                unitItemAdapter.setData(unitPosition,info);
                // The reload keeps the current language tab, because languageTyple is not reset
                // here.
                getMusicListResoures();
                rlUnitBg.setVisibility(View.GONE);
            }
        });
    }

    private void ClickDownloadItem(final MediaItem item,final int position){
        // Offline shows a toast and starts nothing. On Wi-Fi the download starts at once. On any
        // other network a confirmation dialog starts it only if the user accepts.
        if(!CommonUtils.isOnline(context)){
            ToastUtils.showShort(context, R.string.nonenet);
        }else if(CommonUtils.isWifi(context)) {
            // Stores the row index under the item URL so the handler can find the row again
            // through rowOf.
            CommSharedUtil.getInstance(context.getApplicationContext()).putInt(item.getItem_url(),position);
            downloadManager.setHandler(handler);
            downloadManager.startDownload(item);
        }else{
            CommonDialog dialog = new CommonDialog(context, R.style.dialog, getResources().getString(R.string.openwifi), new CommonDialog.dialogListener() {
                @Override
                public void onClick(Dialog dialog, boolean isOk) {
                    if(isOk) {
                        CommSharedUtil.getInstance(context.getApplicationContext()).putInt(item.getItem_url(), position);
                        downloadManager.setHandler(handler);
                        downloadManager.startDownload(item);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * The server's reply is stored as the item's is_collection value, and the row is redrawn
     * through the adapter field.
     */
    private void ClickCollection(final MediaItem item,final int position) {
        RequestCollectionThumbs collectionThumbs = RequestCollectionThumbs.getInstance();
        collectionThumbs.getCollectionResult(context.getApplicationContext(), request, item.getItem_id(), new RequestCollectionThumbs.RequestCTCallBack() {
            @Override
            public void getResult(String result) {
                item.setIs_collection(result);
                adapter.setData(position, item);
            }
        });
    }

    private void showTopUIInfo() {
        setTitleText(tvBarTitle,info.getUnit_name());
        // The cover image uses book_default both while loading and on error.
        Glide.with(context.getApplicationContext()).load(book.getTextbook_coverminimg())
                .placeholder(R.mipmap.book_default).error(R.mipmap.book_default)
                .transform(new GlideRoundTransform(context.getApplicationContext())).into(ivMusicListImg);
        // An empty or null name is shown as empty text.
        if (TextUtils.isEmpty(book.getTextbook_cnname())) {
            tvMediaListCnName.setText("");
        } else {
            tvMediaListCnName.setText(book.getTextbook_cnname());
        }
        if (TextUtils.isEmpty(book.getTextbook_enname())) {
            tvMediaListEnName.setText("");
        } else {
            tvMediaListEnName.setText(book.getTextbook_enname());
        }

    }
    private void setUnitChoicd(){
        // Exactly one unit ends up flagged. For example, with unitPosition 2 and four units, only
        // index 2 is true.
        for(int i=0 ;i<infoList.size();i++){
            if(unitPosition==i){
                infoList.get(i).setChoiced(true);
            }else{
                infoList.get(i).setChoiced(false);
            }
        }
    }

    /**
     * Keeps the tab highlight and languageTyple in step. Only 0 and 1 are checked explicitly;
     * every other value selects the third tab.
     */
    private void showMusicContrall(int i){
        if(i==0){
            languageTyple = "";
            tvMusicAll.setSelected(true);
            tvMusicAllEnglish.setSelected(false);
            tvMusicDouble.setSelected(false);
        }else if(i==1){
            languageTyple = "0";
            tvMusicAll.setSelected(false);
            tvMusicAllEnglish.setSelected(true);
            tvMusicDouble.setSelected(false);
        }else{
            languageTyple = "1";
            tvMusicAll.setSelected(false);
            tvMusicAllEnglish.setSelected(false);
            tvMusicDouble.setSelected(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the handler stops download events from updating this finished screen's views
        // through the singleton manager.
        if(downloadManager!=null){
            downloadManager.setHandler(null);
        }
        StopAnimation(llLottieLoading, lottieLoading);
    }

    /**
     * The row stored for the URL when its download started, or, when a tab or unit change has
     * reloaded the list since, the row that holds the URL now; -1 if the list no longer holds it.
     */
    private int rowOf(String url) {
        int position = CommSharedUtil.getInstance(context).getInt(url);
        // The stored index is used only if it is in range and still holds the same URL. For
        // example, a stored 5 with a list now 3 long falls through to the scan.
        if (position < musicList.size() && url.equals(musicList.get(position).getItem_url())) {
            return position;
        }
        // Linear scan that returns the first row with the URL.
        for (int i = 0; i < musicList.size(); i++) {
            if (url.equals(musicList.get(i).getItem_url())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Created on the main thread during activity construction, so it handles messages on that
     * thread. Each message must carry the item URL in obj, because toString is called on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = msg.obj.toString();
            switch (msg.what){
                case 3:
                    // 下载完成
                    int successPosition = rowOf(url);
                    // Rows no longer in the list are skipped. The URL mapping is still removed,
                    // since the download has ended.
                    if (successPosition >= 0) {
                        musicList.get(successPosition).setDOWNLOAD_STATE(3);
                        adapter.setData(successPosition,musicList.get(successPosition));
                    }
                    CommSharedUtil.getInstance(context).remove(url);
                    break;
                case 0:
                    // 下载错误
                    int musicposition = rowOf(url);
                    LogUtil.e("musicposition---------","State_NORMAL"+url);
                    // The error toast and the file cleanup run even when the row is gone.
                    if (musicposition >= 0) {
                        musicList.get(musicposition).setDOWNLOAD_STATE(0);
                        adapter.setData(musicposition,musicList.get(musicposition));
                    }
                    ToastUtils.showShort(context,R.string.downloaderrornow);
                    //下载错误清除mp3
                    CommonUtils.DeleteDownloadErrorFile(context,url,"mp3");
                    CommSharedUtil.getInstance(context).remove(url);
                    break;
                // Pause and wait keep the URL mapping, because the download can still report later
                // states.
                case 2:
                    // 下载暂停
                    int pausePosition = rowOf(url);
                    LogUtil.e("musicposition---------","State_PAUSE"+pausePosition);
                    if (pausePosition >= 0) {
                        musicList.get(pausePosition).setDOWNLOAD_STATE(2);
                        adapter.setData(pausePosition,musicList.get(pausePosition));
                    }
                    break;
                case 4:
                    // 等待下载
                    int waitPosition = rowOf(url);
                    LogUtil.e("musicposition---------","State_WAIT"+url);
                    if (waitPosition >= 0) {
                        // Message code 4 is shown as download state 1.
                        musicList.get(waitPosition).setDOWNLOAD_STATE(1);
                        adapter.setData(waitPosition,musicList.get(waitPosition));
                    }
                    break;
                default:
                    break;
            }


        }
    };
}
