/*
 * Records a play-history entry for one media item by posting it to the UPLOAD_HISTORY endpoint.
 * The request carries the common parameters from RequestCommon.requestParmsCommon(2, ...) plus
 * item_id and an empty medialog_playtime.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorrilio.castle.goldencastle.request.CommonRequest;
import com.lorrilio.castle.goldencastle.request.CommonRequestCallback;
import com.lorrilio.castle.goldencastle.request.RequestCommon;

import java.util.Map;

import org.json.JSONException;

public class UploadBrowseList {

    public  void uploadBrowse(Context context,String item_id, CommonRequest commonRequest, final CallBack callBack){
        try {
            Map<String,String> map= RequestCommon.requestParmsCommon(2,context);
            map.put("item_id",item_id);
            map.put("medialog_playtime","");
            commonRequest.upLoadDataPost(map, Consts.UPLOAD_HISTORY, new CommonRequestCallback<String>() {
                @Override
                public void onRequsetResultUI() {

                }

                @Override
                public void onSuccess(String s) throws JSONException {
                    // uploadSuccess fires only for a non-empty body. An empty body, a failure, a
                    // server error or an exception while building the parameters gives no callback
                    // at all, so callers cannot tell any of these from a request still pending.
                    if (!TextUtils.isEmpty(s)){
                        callBack.uploadSuccess();
                    }
                }

                @Override
                public void onFailures(Exception e) {

                }

                @Override
                public void onError(String msg) {

                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface  CallBack{
        void uploadSuccess();
    }
}
