/*
 * Binds MediaItem rows for a selectable video list: a checkbox, a cover image loaded through
 * Glide, and title, textbook and unit text. The checkbox shows only in choose mode and is checked
 * from the item's delete flag. The constructor keeps the Context only to reach the application
 * context for Glide. Each convert call rewrites every view, so recycled rows carry no stale state.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;

import java.util.List;

public class CBVideoAdapter extends BaseQuickAdapter<MediaItem, BaseViewHolder> {
    /**
     * Used only in convert, which calls getApplicationContext on it, so it must not be null.
     */
    private Context context;

    public CBVideoAdapter(int layoutResId, @Nullable List<MediaItem> data, Context context) {
        super ( layoutResId, data );
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaItem item) {
        if (item != null) {

            CheckBox checkBox = helper.getView ( R.id.cbcbVItemCheckbox );

            // Width and height become WRAP_CONTENT in choose mode and 0 otherwise, and the params
            // object is changed in place.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams ();
            if (item.isChoose ()) {
                checkBox.setVisibility ( View.VISIBLE );
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                // The checked state is set on both branches because a recycled checkbox would
                // otherwise keep the previous row's check.
                if (item.isDelete ()) {
                    checkBox.setChecked ( true );
                } else {
                    checkBox.setChecked ( false );
                }

                helper.addOnClickListener ( R.id.cbcbVItemCheckbox );
            } else {
                checkBox.setVisibility ( View.GONE );
                params.height = 0;
                params.width = 0;
            }
            ImageView iv = helper.getView(R.id.ivcbVItemImg);
            // Glide gets the application context, so the request is not bound to a single screen.
            // The default banner image shows while loading and when the load fails.
            Glide.with ( context.getApplicationContext ()).load ( item.getItem_coverimg () )
                    .placeholder ( R.mipmap.bannerdefault )
                    .error ( R.mipmap.bannerdefault )
                    .into ( iv );
            // A null or empty title writes an empty string, so text from a recycled row is
            // cleared; the book and unit fields below follow the same rule.
            if (TextUtils.isEmpty ( item.getItem_title () )) {
                helper.setText ( R.id.tvcbVListItemName, "" );
            } else {
                helper.setText ( R.id.tvcbVListItemName, item.getItem_title () );
            }

            if (TextUtils.isEmpty ( item.getTextbook_cnname () )) {
                helper.setText ( R.id.tvcbVListItemBookName, "" );
            } else {
                helper.setText ( R.id.tvcbVListItemBookName, item.getTextbook_cnname () );
            }

            if (TextUtils.isEmpty ( item.getUnit_name () )) {
                helper.setText ( R.id.tvcbVListItemUnit, "" );
            } else {
                helper.setText ( R.id.tvcbVListItemUnit, item.getUnit_name () );
            }
        }
    }

}
