/*
 * Binds each MediaItem to a row of a selectable list. The row's checkbox shows only when the item
 * is in choose mode, and then its check follows the item's delete flag. Three text views show the
 * title, textbook name and unit name. BaseQuickAdapter calls convert for each visible row, and may
 * pass a recycled holder, so every branch writes each view's state again.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.List;

public class CBMusicAdapter extends BaseQuickAdapter<MediaItem ,BaseViewHolder> {


    public CBMusicAdapter( int layoutResId, @Nullable List<MediaItem> data) {
        super ( layoutResId, data );
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaItem item) {

        if(item!=null){

            CheckBox cbDel=helper.getView (R.id.cbcbItemCheckbox);

            // The layout params object is changed in place. In choose mode the checkbox wraps its
            // content; otherwise width and height are 0, which together with GONE keeps it from
            // taking space.
            LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) cbDel.getLayoutParams ();
            if(item.isChoose ()){
                cbDel.setVisibility (View.VISIBLE);
                param.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width=ViewGroup.LayoutParams.WRAP_CONTENT;

                if(item.isDelete ()){
                    cbDel.setChecked (true);
                }else{
                    cbDel.setChecked (false);
                }

                // Only in choose mode is the checkbox registered for child clicks, so taps reach
                // the adapter's child-click listener only while it is shown.
                helper.addOnClickListener (R.id.cbcbItemCheckbox);
            }else{
                cbDel.setVisibility (View.GONE);
               param.height=0;
          param.width=0;
            }

            // An empty or null value writes an empty string instead of skipping the call, so a
            // recycled row never keeps a previous item's text.
            if(TextUtils.isEmpty (item.getItem_title ())){
                helper.setText(R.id.tvcbListItemName,"");
            }else {  helper.setText(R.id.tvcbListItemName,item.getItem_title ());}

            if(TextUtils.isEmpty (item.getTextbook_cnname ())){
                helper.setText(R.id.tvcbListItemBookName,"");
            }else{    helper.setText(R.id.tvcbListItemBookName,item.getTextbook_cnname ());}

            if(TextUtils.isEmpty (item.getUnit_name ())){
                helper.setText(R.id.tvcbListItemUnit,"");
            }else{ helper.setText(R.id.tvcbListItemUnit,item.getUnit_name ());}
        }

    }


}
