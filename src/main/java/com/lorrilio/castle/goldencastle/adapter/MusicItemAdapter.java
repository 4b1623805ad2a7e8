/*
 * Binds MediaItem rows for a music list. Each row shows title, duration, thumbs count and label
 * text with fallbacks, a collection icon chosen from is_collection, and a download indicator
 * chosen from the download state. The collection and download images are registered for child
 * clicks, so the adapter's listener handles taps on them.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.List;

public class MusicItemAdapter extends BaseQuickAdapter<MediaItem ,BaseViewHolder> {

    private Context context;
    public MusicItemAdapter(int layoutResId, @Nullable List<MediaItem> data, Context context) {
        super ( layoutResId, data );
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper,  MediaItem item) {
        if(item!=null){
            if(TextUtils.isEmpty (item.getItem_title ())){
                // A missing title shows the notitle string resource instead of leaving the view
                // blank.
                helper.setText(R.id.tvMusicItemName,R.string.notitle);
            }else {  helper.setText(R.id.tvMusicItemName,item.getItem_title ());}

            if(TextUtils.isEmpty (item.getItem_duration ())){
                helper.setText(R.id.tvMusicItemDuration,"00 ：00");
            }else{    helper.setText(R.id.tvMusicItemDuration,item.getItem_duration ());}

            if(TextUtils.isEmpty (item.getItem_thumbs ())){
                helper.setText(R.id.tvMusicItemThumbs,"0");
            }else{     helper.setText(R.id.tvMusicItemThumbs,item.getItem_thumbs ());}

            // Only the string "0" selects the uncollected icon; any other value selects the
            // collected icon.
            if(item.getIs_collection ().equals ("0")){
                helper.setImageResource(R.id.ivCollection,R.mipmap.ico_ucollection_g);
            }else{
                helper.setImageResource(R.id.ivCollection,R.mipmap.ico_ucollectioned);
            }
            // An empty label writes a single space rather than an empty string.
            if(TextUtils.isEmpty (item.getItem_label ())){
                helper.setText(R.id.tvMusicItemLab," ");
            }else{      helper.setText(R.id.tvMusicItemLab,item.getItem_label ());}

            LottieAnimationView downloadView=helper.getView (R.id.downloadAnimation);

            ImageView ivdownload=helper.getView (R.id.ivDownload);

            // State 3 shows the downloaded icon. State 1 hides the icon and plays the Lottie
            // animation in its place. Any other value shows the download-list icon.
            if(item.getDOWNLOAD_STATE ()==3){
                ivdownload.setImageResource (R.mipmap.ico_downloaded);
                ivdownload.setVisibility (View.VISIBLE);
                downloadView.setVisibility (View.GONE);
                // A running animation is cancelled when hidden, because a recycled view that was
                // animating for a state-1 item would otherwise keep playing.
                if(downloadView.isAnimating ()){
                    downloadView.cancelAnimation ();
                }
            }else if(item.getDOWNLOAD_STATE ()==1){
                ivdownload.setVisibility (View.GONE);
                downloadView.setVisibility (View.VISIBLE);
                downloadView.playAnimation ();

            }else{
                ivdownload.setImageResource (R.mipmap.ico_downloadlist);
                ivdownload.setVisibility (View.VISIBLE);
                downloadView.setVisibility (View.GONE);
                if(downloadView.isAnimating ()){
                    downloadView.cancelAnimation ();
                }

            }


            helper.addOnClickListener(R.id.ivCollection);
            helper.addOnClickListener(R.id.ivDownload);

        }
    }


}
