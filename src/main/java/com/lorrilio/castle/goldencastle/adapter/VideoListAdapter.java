/*
 * Shows a sectioned list of MediaItem entries. BaseSectionQuickAdapter calls convertHead for
 * header entries and convert for item entries, and both receive a MySection. A header takes its
 * title from the section's header field, and every header except the one at layout position 0
 * shows tvVideoHeadFen. An item reads the MediaItem in the section's t field, loads its cover
 * through Glide, and fills the title, thumbs and collection fields, putting defaults in place of
 * empty values.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.entity.MySection;

import java.util.List;

public class VideoListAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    private Context context;

    public VideoListAdapter(int layoutResId, int sectionHeadResId, List<MySection> data, Context context) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        if (item != null) {
            helper.setText(R.id.tvVideoHeadName, item.header);
            // This is the layout position within the whole list. With headers at positions 0 and
            // 5, the first hides tvVideoHeadFen and the second shows it.
            int p = helper.getLayoutPosition();
            if (p == 0) {
                helper.setVisible(R.id.tvVideoHeadFen, false);
            } else {
                helper.setVisible(R.id.tvVideoHeadFen, true);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        MediaItem mediaItem = item.t;
        if (mediaItem != null) {
            ImageView ivImg = helper.getView(R.id.ivVideoItemImg);
            // The load goes through the application context, so it is not tied to an activity's
            // lifecycle. The bannerdefault image shows while the cover loads and again if the load
            // fails.
            Glide.with(context.getApplicationContext()).load(mediaItem.getItem_coverimg())
                    .placeholder(R.mipmap.bannerdefault).error(R.mipmap.bannerdefault).into(ivImg);
            // Each text field is set in both branches so recycled rows never keep stale values. A
            // missing title becomes an empty string and a missing count becomes "0".
            if (TextUtils.isEmpty(mediaItem.getItem_title())) {
                helper.setText(R.id.tvVideoItemNmae, "");
            } else {
                helper.setText(R.id.tvVideoItemNmae, mediaItem.getItem_title());
            }
            if (TextUtils.isEmpty(mediaItem.getItem_thumbs())) {
                helper.setText(R.id.tvVideoItemThumbs, "0");
            } else {
                helper.setText(R.id.tvVideoItemThumbs, mediaItem.getItem_thumbs());
            }
            if (TextUtils.isEmpty(mediaItem.getCollectionNum())) {
                helper.setText(R.id.tvVideoItemCollection, "0");
            } else {
                helper.setText(R.id.tvVideoItemCollection, mediaItem.getCollectionNum());
            }
        }
    }
}
