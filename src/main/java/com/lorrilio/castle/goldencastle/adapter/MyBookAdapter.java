/*
 * Binds MediaBook rows for a list of books. Each row shows a cover loaded by Glide with a rounding
 * transform, the two textbook name fields, and a media type label chosen from class_mode.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaBook;
import com.lorrilio.castle.goldencastle.utils.view_utils.GlideRoundTransform;

import java.util.List;

public class MyBookAdapter extends BaseQuickAdapter<MediaBook, BaseViewHolder> {
    private Context context;
    public MyBookAdapter(int layoutResId, @Nullable List<MediaBook> data,Context context) {
        super ( layoutResId, data );
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBook item) {
        if(item!=null){

            ImageView imageView =  helper.getView(R.id.ivBookImg);

            // The default book image shows while loading and when the load fails.
            // GlideRoundTransform is built with the application context.
            Glide.with ( context ).load (item.getTextbook_covermaximg ()).placeholder (R.mipmap.book_default)
                    .error (R.mipmap.book_default).transform(new GlideRoundTransform (context.getApplicationContext ()))
                    .into(imageView);

            if(TextUtils.isEmpty (item.getTextbook_cnname ())){
                helper.setText(R.id.tvBookName,"");
            }else {  helper.setText(R.id.tvBookName,item.getTextbook_cnname ());}

            // An empty value here writes a single space rather than an empty string.
            if(TextUtils.isEmpty (item.getTextbook_enname ())){
                helper.setText(R.id.tvBookLevel," ");
            }else{    helper.setText(R.id.tvBookLevel,item.getTextbook_enname ());}

            // An empty class_mode writes a space; "0" shows the music name string, and any other
            // value shows the video name string.
            if(TextUtils.isEmpty (item.getClass_mode ())){
                helper.setText(R.id.ivMediaTypleName," ");
            }else{
                if(item.getClass_mode ().equals ("0")){
                    helper.setText(R.id.ivMediaTypleName,R.string.musicname);
                }else{
                    helper.setText(R.id.ivMediaTypleName,R.string.videoname);
                }
            }
        }
    }
}
