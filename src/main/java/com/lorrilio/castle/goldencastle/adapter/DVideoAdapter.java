/*
 * Binds MediaItem rows for a downloads list of videos. Each row shows title, book and unit text, a
 * cover loaded by Glide, and either a delete checkbox in choose mode or download status widgets.
 * convert fills the text and image first, then branches on isChoose. Outside choose mode it calls
 * downloadInformation, which styles the status widgets by download state and, for unfinished rows,
 * passes the Handler to the DownloadManager. InitData switches between the status widgets and a
 * separator as one group.
 */
package com.lorrilio.castle.goldencastle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;

import java.util.List;

public class DVideoAdapter extends BaseQuickAdapter<MediaItem ,BaseViewHolder> {

    /**
     * Used for getApplicationContext in the Glide call and for getResources when loading progress
     * drawables.
     */
    private Context context;
    private DownloadManager downloadManager;
    private Handler handler;
    public DVideoAdapter(int layoutResId, @Nullable List<MediaItem> data, DownloadManager downloadManager, Handler handler,Context context) {
        super ( layoutResId, data );
        this.downloadManager=downloadManager;
        this.handler=handler;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaItem item) {
        if(item!=null){

            // Null or empty text writes an empty string, so a recycled holder drops the previous
            // item's text.
            if(TextUtils.isEmpty (item.getItem_title ())){
                helper.setText(R.id.tvDVListItemName,"");
            }else {  helper.setText(R.id.tvDVListItemName,item.getItem_title ());}

            if(TextUtils.isEmpty (item.getTextbook_cnname ())){
                helper.setText(R.id.tvDVListItemBookName,"");
            }else{    helper.setText(R.id.tvDVListItemBookName,item.getTextbook_cnname ());}

            if(TextUtils.isEmpty (item.getUnit_name ())){
                helper.setText(R.id.tvDVListItemUnit,"");
            }else{ helper.setText(R.id.tvDVListItemUnit,item.getUnit_name ());}


            ImageView iv = helper.getView(R.id.ivDVItemImg);
            // The default banner image shows while loading and when the load fails. The request
            // uses the application context.
            Glide.with ( context.getApplicationContext () ).load ( item.getItem_coverimg () )
                    .placeholder ( R.mipmap.bannerdefault )
                    .error ( R.mipmap.bannerdefault )
                    .into ( iv );
            CheckBox checkBox = helper.getView ( R.id.cbDVItemCheckbox );

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams ();
            if (item.isChoose ()) {
                // Choose mode hides all download widgets; the checkbox takes their place and
                // mirrors isDelete.
                InitData (helper,false);
                checkBox.setVisibility ( View.VISIBLE );
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (item.isDelete ()) {
                    checkBox.setChecked ( true );
                } else {
                    checkBox.setChecked ( false );
                }

                // Registered only in choose mode, so checkbox taps reach the adapter's child-click
                // listener only while the checkbox is visible.
                helper.addOnClickListener ( R.id.cbDVItemCheckbox );
            } else {
                checkBox.setVisibility ( View.GONE );
                params.height = 0;
                params.width = 0;

                // Outside choose mode the download image is made clickable instead of the
                // checkbox.
                downloadInformation(helper,item);
                helper.addOnClickListener (R.id.ivvDownloadImg);
            }

        }
    }

    /**
     * State 3 hides the download widgets, 0 shows the error styling, and any other value shows the
     * in-progress styling.
     */
    private void downloadInformation(BaseViewHolder helper, MediaItem item) {
        TextView tvProgress_precent=helper.getView (R.id.progress_vprecent);
        ProgressBar pb_progressbar=helper.getView (R.id.pb_vprogressbar);
        TextView tvDownloadshow=helper.getView (R.id.tvvDownloadstaus);
        ImageView ivDownloadshow=helper.getView (R.id.ivvDownloadImg);

        if(item.getDOWNLOAD_STATE ()==3){
             InitData (helper,false);
        }else if(item.getDOWNLOAD_STATE ()==0){
            InitData (helper,true);
            ivDownloadshow.setImageResource (R.mipmap.ico_downloaderror);
            tvDownloadshow.setText (R.string.downloaderror);
             tvProgress_precent.setTextColor (Color.parseColor ("#f1880d"));
            tvDownloadshow.setTextColor (Color.parseColor ("#f1880d"));
            pb_progressbar.setProgressDrawable (context.getResources ().getDrawable (R.drawable.prograssbar_dlerror));
        }else{
            InitData (helper,true);
            // Each widget gets the download name plus its own suffix. A name "clip" yields "clip1"
            // through "clip4" for the percent text, progress bar, status text and image.
            tvProgress_precent.setTag (item.getDOWNLOAD_NAME ()+"1");
            pb_progressbar.setTag (item.getDOWNLOAD_NAME ()+"2");
            tvDownloadshow.setTag (item.getDOWNLOAD_NAME ()+"3");
            ivDownloadshow.setTag (item.getDOWNLOAD_NAME ()+"4");
            tvProgress_precent.setTextColor (Color.parseColor ("#791cc7"));
            tvDownloadshow.setTextColor (Color.parseColor ("#791cc7"));

            pb_progressbar.setProgressDrawable (context.getResources ().getDrawable (R.drawable.prograssbar_dling));
            // Set so the manager's messages for this row reach the list. A paused row (2) is only
            // drawn; it restarts when its button is pressed.
            downloadManager.setHandler (handler);
            // Paused (2) and the other in-progress states share the icon; only the status text
            // differs.
            if(item.getDOWNLOAD_STATE ()==2){
                ivDownloadshow.setImageResource (R.mipmap.ico_downloading);
                tvDownloadshow.setText (R.string.paseued);
            }else{
                ivDownloadshow.setImageResource (R.mipmap.ico_downloading);
                tvDownloadshow.setText (R.string.downding);
            }
        }

    }
    /**
     * true shows the status text, image, percent text and progress bar and hides the separator;
     * false does the opposite. In this adapter convert does not reset the widgets before
     * branching, and every path through convert calls this exactly once.
     */
    private void InitData(BaseViewHolder helper,boolean isDownload) {
        helper.setVisible(R.id.tvvDownloadstaus,isDownload);
        helper.setVisible(R.id.ivvDownloadImg,isDownload);
        helper.setVisible(R.id.progress_vprecent,isDownload);
        helper.setVisible(R.id.pb_vprogressbar,isDownload);
        helper.setVisible(R.id.tvdListvFGX,!isDownload);

    }
}
