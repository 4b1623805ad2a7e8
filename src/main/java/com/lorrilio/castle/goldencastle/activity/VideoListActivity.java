/*
 * Shows one textbook unit's videos as a two-column grid of section headers and items, and lets the
 * user switch units or open a player. onCreate binds the views, reads the cached book and reads
 * the unit list and start index from the intent, then attaches an empty grid. onResume fetches the
 * current unit's sections from the server, flattens them into sectionList and refreshes the grid.
 * Tapping an item maps its flat position to the run of items under its header, passes those items
 * through CheckDownlaodInfo, and starts VideoPlayActivity with them and the index inside that run.
 * Picking a unit from the overlay list replaces info and fetches again.
 */
package com.lorrilio.castle.goldencastle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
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
import com.lorrilio.castle.goldencastle.adapter.UnitItemAdapter;
import com.lorrilio.castle.goldencastle.adapter.VideoListAdapter;
import com.lorrilio.castle.goldencastle.base.BaseActivity;
import com.lorrilio.castle.goldencastle.entity.BookDetailInfo;
import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.entity.MediaSection;
import com.lorrilio.castle.goldencastle.entity.MySection;
import com.lorrilio.castle.goldencastle.request.AnitaskCallBack;
import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;
import com.lorrilio.castle.goldencastle.utils.CheckDownlaodInfo;
import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.LogUtil;
import com.lorrilio.castle.goldencastle.utils.storage.CacheUtils;
import com.lorrilio.castle.goldencastle.utils.view_utils.GlideRoundTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VideoListActivity extends BaseActivity {

    @BindView(R.id.ivBarBack)
    ImageView ivBarBack;
    @BindView(R.id.tvBarTitle)
    TextView tvBarTitle;
    @BindView(R.id.ivVideoListImg)
    ImageView ivVideoListImg;
    @BindView(R.id.tvVideoListCnName)
    TextView tvVideoListCnName;
    @BindView(R.id.tvMediaListEnName)
    TextView tvMediaListEnName;
    @BindView(R.id.tvBarSubmit)
    TextView tvBarSubmit;
    @BindView(R.id.rvUnitList)
    RecyclerView rvUnitList;
    @BindView(R.id.rlUnitBg)
    RelativeLayout rlUnitBg;
    @BindView(R.id.rvVideoList)
    RecyclerView rvVideoList;
    @BindView(R.id.lottieLoading)
    LottieAnimationView lottieLoading;
    @BindView(R.id.llLottieLoading)
    LinearLayout llLottieLoading;
    /**
     * Units handed in by the caller; null when the cached book is missing or the extra is absent,
     * and then the unit picker never opens.
     */
    private List<BookDetailInfo> infoList;
    private UnitItemAdapter unitItemAdapter;
    private CommonRequest request;
    /**
     * Flat list of header and item rows fed to the grid adapter; each header stores its own index
     * in this list, which IntoVideoPlayActivity relies on.
     */
    private List<MySection> sectionList;
    private VideoListAdapter adapter;
    /**
     * Reused buffer holding the items of the section last tapped.
     */
    private List<MediaItem> mediaItems;
    private CheckDownlaodInfo checkDownlaodInfo;
    private BookDetailInfo info;
    private MediaBook book;
    private Context context;
    /**
     * Index into infoList of the unit shown now; it also decides which row the picker marks as
     * chosen.
     */
    private int unitPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ButterKnife.bind(VideoListActivity.this);
        // context must be assigned before setData, which reads the cache and builds the adapter
        // with it.
        context = VideoListActivity.this;
        setView();
        setData();
        setListener();
    }

    private void setListener() {
        ivBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the unit picker overlay only when a unit list arrived, marking the current unit
        // first so the list shows it as chosen.
        tvBarSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoList != null) {
                    rlUnitBg.setVisibility(View.VISIBLE);
                    setUnitChoicd();
                    setUnitListAdapter();
                }
            }
        });
        // Tapping the overlay background closes the picker without changing unit.
        rlUnitBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlUnitBg.setVisibility(View.GONE);
            }
        });
    }

    private void setView() {
        setSubmitText(tvBarSubmit, true, getResources().getString(R.string.changeunit));
    }


    private void setData() {
        // Everything below depends on the cached book; without it no fields are set up, info stays
        // null and onResume makes no request.
        book = CacheUtils.getMediaBookBean(context);
        if (book != null) {
            infoList = (List<BookDetailInfo>) getIntent().getSerializableExtra("MediaListInformation");
            if (infoList != null) {
                // The index must lie inside infoList; it defaults to the first unit.
                unitPosition = getIntent().getIntExtra("MediaListInformationPosition", 0);
                info = infoList.get(unitPosition);
                if (info != null) {
                    showTopUIInfo();
                    request = CommonRequest.getInstance();
                    checkDownlaodInfo = new CheckDownlaodInfo();
                    sectionList = new ArrayList<>();
                    mediaItems = new ArrayList<>();
                    // Attaches the grid with the still-empty sectionList, so later fetches only
                    // need to refresh it.
                    setVideoAdapter();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so returning from the player reloads the list.
        if (info != null) {
            getVideoListResoures();
        }
    }

    /**
     * Sets the chosen flag on the row at unitPosition and clears it on every other row.
     */
    private void setUnitChoicd() {
        for (int i = 0; i < infoList.size(); i++) {
            if (unitPosition == i) {
                infoList.get(i).setChoiced(true);
            } else {
                infoList.get(i).setChoiced(false);
            }
        }

    }


    private void setUnitListAdapter() {
        // The adapter and divider are created once; later openings only swap the data, so a second
        // divider is never added.
        if (unitItemAdapter == null) {
            unitItemAdapter = new UnitItemAdapter(R.layout.unit_item, infoList);
            rvUnitList.setLayoutManager(new LinearLayoutManager(context));
            DividerItemDecoration decoration=new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
            decoration.setDrawable(getResources().getDrawable(R.drawable.linecolor));
            rvUnitList.addItemDecoration(decoration);
            rvUnitList.setAdapter(unitItemAdapter);
        } else {
            unitItemAdapter.setNewData(infoList);
        }
        // Registered again on each opening, replacing the previous listener.
        unitItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Switching unit updates the state, title and tapped row, then fetches the new
                // unit's videos and closes the overlay.
                unitPosition = position;
                setUnitChoicd();
                info = infoList.get(unitPosition);
                setTitleText(tvBarTitle, info.getUnit_name());
                unitItemAdapter.setData(unitPosition, info);
                getVideoListResoures();
                rlUnitBg.setVisibility(View.GONE);
            }
        });
    }

    private void getVideoListResoures() {
        PlayAnimation(llLottieLoading, lottieLoading);
        // Common request parameters plus the unit identifiers; item_language is sent empty.
        Map<String, String> map = RequestCommon.requestParmsCommon(3, context);
        map.put("class_id", info.getClass_id());
        map.put("unit_id", info.getUnit_id());
        map.put("item_language", "");
        request.upLoadDataGet(map, Consts.GET_MEDIA_ITEM, "list",
                new CommonRequestCallback<List<MediaSection>>() {
            @Override
            public void onRequsetResultUI() {
                // Hides the loading animation started at the top of this method.
                StopAnimation(llLottieLoading, lottieLoading);
            }

            @Override
            public void onSuccess(List<MediaSection> sections) throws JSONException {
                LogUtil.e("VideoList++++", "time1: ----" + System.currentTimeMillis());
                if (sections != null) {
                    if (sectionList.size() != 0)
                        sectionList.clear();
                    // count is the index of the last row added, so each header records its own
                    // index in sectionList. Example: section A with two items and section B with
                    // one give header A at 0, items at 1 and 2, header B at 3 and its item at 4.
                    int count = -1;
                    for (int i = 0; i < sections.size(); i++) {
                        MediaSection mediaSection = sections.get(i);
                        if (mediaSection != null) {
                            MySection section = new MySection(true, mediaSection.getLabelName());
                            count++;
                            section.setPosition(count);
                            sectionList.add(section);
                            // A section with no item list still keeps its header row.
                            if (mediaSection.getList() == null) {
                                continue;
                            }
                            for (MediaItem mediaItem : mediaSection.getList()) {
                                sectionList.add(new MySection(mediaItem));
                                count++;
                            }
                        }
                    }
                    // When no rows were built, the grid is not refreshed.
                    if (sectionList.size() != 0) {
                        setVideoAdapter();
                    }
                    LogUtil.e("VideoList++++", "time2: ----" + System.currentTimeMillis());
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

    private void setVideoAdapter() {
        if (adapter == null) {
            adapter = new VideoListAdapter(R.layout.videolist_content, R.layout.videolist_head, sectionList, context);
            rvVideoList.setLayoutManager(new GridLayoutManager(context, 2));
            rvVideoList.setAdapter(adapter);
        } else {
            adapter.setNewData(sectionList);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LogUtil.e("VideoList++++", "timeStart: ----" + System.currentTimeMillis());
                    // position is the flat adapter position, counting header rows.
                    IntoVideoPlayActivity(position);

            }
        });
    }

    private void IntoVideoPlayActivity(int position) {
        // Header indices in ascending order, as recorded during the fetch.
        List<Integer> headPositions = new ArrayList<>();
        for (MySection mySection : sectionList) {
            if (mySection.isHeader) {
                headPositions.add(mySection.getPosition());
            }
        }
        // A tap at or before the last header lies between two headers. The strict comparisons skip
        // header rows themselves, and because position cannot pass the last header here, the i+1
        // lookup is never reached for the final one. Example: with headers at 0 and 3, a tap on 2
        // plays rows 1 to 3 with index 1.
        if (position <= headPositions.get(headPositions.size() - 1)) {
            for (int i = 0; i < headPositions.size(); i++) {
                if (headPositions.get(i) < position && position < headPositions.get(i + 1)) {
                    getClassVideoList(headPositions.get(i) + 1, headPositions.get(i + 1), position);
                    break;
                }
            }
        } else {
            // After the last header the run reaches the end of the list. Example: with headers at
            // 0 and 3, a tap on 4 plays rows 4 to 5 with index 0.
            getClassVideoList(headPositions.get(headPositions.size() - 1) + 1, sectionList.size(), position);
        }
    }

    private void getClassVideoList(int start, int end, int position) {
        // start is inclusive and end is exclusive, so the sublist holds only the item rows of one
        // section.
        List<MySection> mySections = sectionList.subList(start, end);
        if (mySections != null) {
            if (end<=sectionList.size()) {
                // Index of the tapped item within that section, since every row in the range is an
                // item row.
                int pos = position - start;
                if (mediaItems.size() != 0) {
                    mediaItems.clear();
                }
                for (int i = 0; i < mySections.size(); i++) {
                    MySection mySection = mySections.get(i);
                    MediaItem mediaItem = mySection.t;
                    if (mediaItem != null) {
                        mediaItems.add(mediaItem);
                    }

                }
                if (pos < mediaItems.size()) {
                    PlayAnimation(llLottieLoading, lottieLoading);
                    // The items go through the download check with type video. A null result means
                    // there is nothing to play, so only the animation is stopped.
                    checkDownlaodInfo.checkDownlaodMusicItem(context, mediaItems, "video",
                            new AnitaskCallBack() {
                                @Override
                                public void getMusicItems(List<MediaItem> musicItems) {
                                    if (musicItems == null) {
                                        StopAnimation(llLottieLoading, lottieLoading);
                                    } else {
                                        Intent intent = new Intent(context, VideoPlayActivity.class);
                                        intent.putExtra("VideoPlayData", (Serializable) musicItems);
                                        // The player receives the checked list and the tapped
                                        // item's index inside the section.
                                        intent.putExtra("VideoPlayDataPosition", pos);
                                        startActivity(intent);
                                        StopAnimation(llLottieLoading, lottieLoading);
                                    }
                                }
                            });
                }

            }
        }

    }

    private void showTopUIInfo() {
        setTitleText(tvBarTitle, info.getUnit_name());
        // Loads the book cover with the default image as both placeholder and error image, rounded
        // by GlideRoundTransform.
        Glide.with(context.getApplicationContext()).load(book.getTextbook_coverminimg())
                .placeholder(R.mipmap.book_default).error(R.mipmap.book_default)
                .transform(new GlideRoundTransform(context.getApplicationContext())).into(ivVideoListImg);
        // Empty or null names are shown as blank text.
        if (TextUtils.isEmpty(book.getTextbook_cnname())) {
            tvVideoListCnName.setText("");
        } else {
            tvVideoListCnName.setText(book.getTextbook_cnname());
        }
        if (TextUtils.isEmpty(book.getTextbook_enname())) {
            tvMediaListEnName.setText("");

        } else {
            tvMediaListEnName.setText(book.getTextbook_enname());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a loading animation still running when the screen closes, for example during a
        // download check.
        StopAnimation(llLottieLoading, lottieLoading);
    }

}
