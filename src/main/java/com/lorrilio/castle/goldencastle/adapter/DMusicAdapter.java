/*
 * Binds MediaItem rows for a downloads list of audio items. Each row switches between a choose
 * mode with a delete checkbox and a normal mode that shows download status. convert writes the
 * title, book and unit text, then either shows the checkbox or calls downloadInformation, which
 * picks the widgets' look from the item's download state. InitData shows or hides the four
 * download widgets as one group, with a separator view taking their place. downloadInformation
 * also passes the constructor's Handler to the DownloadManager each time an unfinished row is
 * drawn.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilio.castle.goldencastle.R;
import com.lorrilio.castle.goldencastle.entity.MediaItem;
import com.lorrilio.castle.goldencastle.utils.mediadownload.DownloadManager;

import java.util.List;

public class DMusicAdapter extends BaseQuickAdapter<MediaItem ,BaseViewHolder> {
    private Context context;
    /**
     * Shared with whoever built the adapter; the only call made on it here is setHandler.
     */
    private DownloadManager downloadManager;
    /**
     * Handed to downloadManager on every bind of a row whose state is neither 0 nor 3.
     */
    private Handler handler;
    public  DMusicAdapter(int layoutResId, @Nullable List<MediaItem> data, DownloadManager downloadManager, Handler handler,Context context) {
        super ( layoutResId, data );
        this.downloadManager=downloadManager;
        this.handler=handler;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaItem item) {

        if(item!=null){

            // The download widgets are first made visible. Choose mode hides them again, and
            // normal mode sets them again for each download state.
            InitData (helper,true);

            if(TextUtils.isEmpty (item.getItem_title ())){
                helper.setText(R.id.tvdListItemName,"");
            }else {  helper.setText(R.id.tvdListItemName,item.getItem_title ());}

            if(TextUtils.isEmpty (item.getTextbook_cnname ())){
                helper.setText(R.id.tvdListItemBookName,"");
            }else{    helper.setText(R.id.tvdListItemBookName,item.getTextbook_cnname ());}

            if(TextUtils.isEmpty (item.getUnit_name ())){
                helper.setText(R.id.tvdListItemUnit,"");
            }else{ helper.setText(R.id.tvdListItemUnit,item.getUnit_name ());}

            CheckBox cbDel=helper.getView (R.id.cbdItemCheckbox);

            LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) cbDel.getLayoutParams ();
            if(item.isChoose ()){
                // In choose mode the download widgets are hidden and the separator is shown,
                // whatever the download state.
                InitData (helper,false);
                cbDel.setVisibility (View.VISIBLE);
                param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width=ViewGroup.LayoutParams.WRAP_CONTENT;

                if(item.isDelete ()){
                     cbDel.setChecked (true);
                     }else{
                      cbDel.setChecked (false);
                }

                helper.addOnClickListener (R.id.cbdItemCheckbox);
            }else{
                cbDel.setVisibility (View.GONE);
                param.height=0;
                param.width=0;

                // Only outside choose mode does the row show download status. Here the download
                // image, not the checkbox, is registered for child clicks.
                downloadInformation(helper,item);
                helper.addOnClickListener (R.id.ivDownloadImg);
            }

        }

    }

    /**
     * Picks the row's download look from getDOWNLOAD_STATE. 3 hides the widgets; 0 applies the
     * error icon, text, colour and progress drawable; any other value applies the in-progress
     * styling, with 2 labelled as paused. For example, state 1 shows the widgets with the
     * downloading icon and the downloading text.
     */
    private void downloadInformation(BaseViewHolder helper,MediaItem item) {
        TextView tvProgress_precent=helper.getView (R.id.progress_precent);
        ProgressBar pb_progressbar=helper.getView (R.id.pb_progressbar);
        TextView tvDownloadshow=helper.getView (R.id.tvDownloadstaus);
        ImageView ivDownloadshow=helper.getView (R.id.ivDownloadImg);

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
              // Each widget gets the download name plus its own suffix from 1 to 4. A name "song"
              // gives "song1" for the percent text and "song4" for the image, so the views can be
              // told apart by tag.
              tvProgress_precent.setTag (item.getDOWNLOAD_NAME ()+"1");
              pb_progressbar.setTag (item.getDOWNLOAD_NAME ()+"2");
              tvDownloadshow.setTag (item.getDOWNLOAD_NAME ()+"3");
              ivDownloadshow.setTag (item.getDOWNLOAD_NAME ()+"4");
              ivDownloadshow.setTag (item.getDOWNLOAD_NAME ()+"4");
              tvProgress_precent.setTextColor (Color.parseColor ("#791cc7"));
              tvDownloadshow.setTextColor (Color.parseColor ("#791cc7"));

              pb_progressbar.setProgressDrawable (context.getResources ().getDrawable (R.drawable.prograssbar_dling));
              // The handler is set so the manager's messages for this row reach the list. A paused
              // row (2) is only drawn; it restarts when its button is pressed.
              downloadManager.setHandler (handler);
              // State 2 and every other in-progress state share the same icon and differ only in
              // their status text.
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
     * true shows the status text, icon, percent text and progress bar and hides the separator;
     * false does the reverse, so only one of the two groups is visible.
     */
    private void InitData(BaseViewHolder helper,boolean isDownload) {
      helper.setVisible(R.id.tvDownloadstaus,isDownload);
        helper.setVisible(R.id.ivDownloadImg,isDownload);
        helper.setVisible(R.id.progress_precent,isDownload);
        helper.setVisible(R.id.pb_progressbar,isDownload);
        helper.setVisible(R.id.tvdListFGX,!isDownload);
    }
}
