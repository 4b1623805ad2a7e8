/*
 * Renders each BookDetailInfo as a selectable unit row. The chosen row shows its tick and a purple
 * label; every other row hides the tick, sizes it to 0x0 and uses a dark grey label. convert sets
 * each state in both branches, so a recycled row takes on only the current item's look. item is
 * used without a null check, so the data list must hold no null entries.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.BookDetailInfo;

import java.util.List;

public class UnitItemAdapter extends BaseQuickAdapter<BookDetailInfo, BaseViewHolder> {

    public UnitItemAdapter(int layoutResId, @Nullable List<BookDetailInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookDetailInfo item) {
        ImageView ivIsChoiced = helper.getView(R.id.ivIsChoiced);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ivIsChoiced.getLayoutParams();
        if (item.isChoiced()) {
            param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            param.width =LinearLayout.LayoutParams.WRAP_CONTENT;
            ivIsChoiced.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tvItemUnit, Color.parseColor("#791cc7"));
        } else {
            ivIsChoiced.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
            ivIsChoiced.setLayoutParams(param);
            helper.setTextColor(R.id.tvItemUnit, Color.parseColor("#444444"));
        }
        // A null or empty unit name is shown as a single space. Either way the text is replaced,
        // so a recycled row drops its previous name.
        if (TextUtils.isEmpty(item.getUnit_name())) {
            helper.setText(R.id.tvItemUnit, " ");
        } else {
            helper.setText(R.id.tvItemUnit, item.getUnit_name());
        }
    }
}
