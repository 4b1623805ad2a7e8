/*
 * Binds MediaItem entries into a flat list and highlights each item whose isPlaying flag is set.
 * convert loads the cover with Glide. For a playing item it colours the title purple and shows
 * tvVideoPlayTips; for any other item it uses grey and hides the tip. It then fills the title,
 * thumbs and collection fields, putting defaults in place of empty values.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.List;

public class VideoPlayAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {

    private Context context;

    public VideoPlayAdapter(int layoutResId, @Nullable List<MediaItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaItem item) {
        if (item != null) {
            ImageView ivImg = helper.getView(R.id.ivVideoItemImg);
            Glide.with(context.getApplicationContext()).load(item.getItem_coverimg())
                    .placeholder(R.mipmap.bannerdefault).error(R.mipmap.bannerdefault).into(ivImg);
            // Colour and tip visibility are set in both branches, so a recycled row that last
            // showed a playing item is reset. If several items are flagged as playing, each one is
            // highlighted.
            if (item.isPlaying()) {
                helper.setTextColor(R.id.tvVideoItemNmae, Color.parseColor("#791cc7"));
                helper.setVisible(R.id.tvVideoPlayTips,true);
            } else {
                helper.setTextColor(R.id.tvVideoItemNmae, Color.parseColor("#444444"));
                helper.setVisible(R.id.tvVideoPlayTips,false);
            }
            if (TextUtils.isEmpty(item.getItem_title())) {
                helper.setText(R.id.tvVideoItemNmae, "");
            } else {
                helper.setText(R.id.tvVideoItemNmae, item.getItem_title());
            }
            // A null or empty count is shown as "0" rather than left blank.
            if (TextUtils.isEmpty(item.getItem_thumbs())) {
                helper.setText(R.id.tvVideoItemThumbs, "0");
            } else {
                helper.setText(R.id.tvVideoItemThumbs, item.getItem_thumbs());
            }
            if (TextUtils.isEmpty(item.getCollectionNum())) {
                helper.setText(R.id.tvVideoItemCollection, "0");
            } else {
                helper.setText(R.id.tvVideoItemCollection, item.getCollectionNum());
            }
        }
    }
}
