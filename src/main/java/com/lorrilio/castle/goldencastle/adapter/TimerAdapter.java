/*
 * Binds each TimeInfo to one row of a list built on BaseQuickAdapter. For each row, convert writes
 * the time label, shows or collapses the choice tick according to the item's choiced flag, and
 * shows the tvSurplusTime label only when getUrplusTime has text. The Context passed in is used
 * only to read the minute suffix string.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.TimeInfo;

import java.util.List;

public class TimerAdapter extends BaseQuickAdapter<TimeInfo, BaseViewHolder> {

    private Context context;

    public TimerAdapter(int layoutResId, @Nullable List<TimeInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeInfo item) {
        if (item != null) {
            String time = "";
            // Only the row at layout position 0 shows its time text unchanged. Every later row
            // gets the minute string appended, so a time of "15" at position 3 becomes "15"
            // followed by that string.
            if (helper.getLayoutPosition() != 0) {
                time = item.getTime() + context.getResources().getString(R.string.minitue);
            } else {
                time = item.getTime();
            }
            helper.setText(R.id.tvSetTime, time);
            ImageView ivChocie = helper.getView(R.id.ivChoicedTime);
            // The cast requires the tick's parent to be a LinearLayout. Both branches edit this
            // same params object.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ivChocie.getLayoutParams();
            if (item.isChoiced()) {
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                ivChocie.setVisibility(View.VISIBLE);
            } else {
                // The unchosen branch hides the tick, sizes it to 0x0 and reapplies the params.
                // The chosen branch restores WRAP_CONTENT on the same object and makes the view
                // visible.
                ivChocie.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
                ivChocie.setLayoutParams(param);
            }
            // Visibility is set in both branches because rows are recycled. A null or empty text
            // hides the label, so no value is left over from an earlier item.
            if (TextUtils.isEmpty(item.getUrplusTime())) {
                helper.setVisible(R.id.tvSurplusTime, false);
            } else {
                helper.setVisible(R.id.tvSurplusTime, true);
                helper.setText(R.id.tvSurplusTime,item.getUrplusTime());
            }
        }
    }
}
