/*
 * Binds MediaItem rows for a play list. The row whose item is playing shows a marker image and a
 * highlighted title colour; other rows hide the marker and use another colour. Every row registers
 * its delete image for child clicks.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.List;

public class MusicContrallItemAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {
    private Context context;

    public MusicContrallItemAdapter(int layoutResId, @Nullable List<MediaItem> data, Context context) {
        super ( layoutResId, data );
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaItem item) {

        if (item != null) {
            ImageView imageView = helper.getView ( R.id.ivShowPlayingMusic );
            // The marker's params become WRAP_CONTENT when the item is playing and 0 by 0 when it
            // is not, alongside the visibility change.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams ();
            if (item.isPlaying ()) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setVisibility ( View.VISIBLE );
                helper.setTextColor ( R.id.tvIsPlayingMusicName, Color.parseColor ( "#791cc7" ) );
            } else {
                imageView.setVisibility ( View.GONE );
                helper.setTextColor ( R.id.tvIsPlayingMusicName, Color.parseColor ( "#444444" ) );
                param.height = 0;
                param.width = 0;
                imageView.setLayoutParams ( param );
            }
            // A null or empty title writes an empty string, so recycled rows clear their text.
            if (TextUtils.isEmpty ( item.getItem_title () )) {
                helper.setText ( R.id.tvIsPlayingMusicName, "" );
            } else {
                helper.setText ( R.id.tvIsPlayingMusicName, item.getItem_title () );
            }
            // The delete image is registered on every bind, so the adapter's child-click listener
            // receives its taps for any row.
            helper.addOnClickListener(R.id.ivDeleteMusicListItem);


        }

    }
}
