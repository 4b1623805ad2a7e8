/*
 * Sends item-related POST requests through a caller-supplied CommonRequest: a collection request,
 * a thumbs request and a browse-history upload. Each method builds the shared parameter map from
 * RequestCommon, adds item_id, and posts to a Consts endpoint. The collection and thumbs replies
 * are parsed as JSON, and one flag string is handed to a RequestCTCallBack. On failure, those two
 * methods show a message through CommonUtils and do not call back. The browse upload calls back
 * only on a non-empty reply and ignores failures.
 */
package com.lorrilio.castle.goldencastle.request;

import android.content.Context;
import android.text.TextUtils;

import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.Consts;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCollectionThumbs {

    /**
     * Lazily created shared instance. It is checked once outside and once inside the class lock,
     * so only the first callers take the lock.
     */
    private static RequestCollectionThumbs requestCollectionThumbs=null;

    public static RequestCollectionThumbs getInstance()
    {
        if (requestCollectionThumbs==null)
        {
            synchronized (RequestCollectionThumbs.class)
            {
                if (requestCollectionThumbs==null)
                {
                    requestCollectionThumbs=new RequestCollectionThumbs();
                }
            }
        }
        return requestCollectionThumbs;
    }


    public void getCollectionResult(final Context context,CommonRequest request, final String item_id, final RequestCTCallBack callBack)
    {
        // The argument 1 is a capacity hint for the one extra key, item_id, added next.
        Map<String, String> map = RequestCommon.requestParmsCommon(1, context);
        map.put("item_id",item_id);

        request.upLoadDataPost(map, Consts.UPLOAD_COLLECTION, "", new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                // A null reply ends here without calling back, so the caller hears nothing.
                if(s!=null)
                {
                    JSONObject object=new JSONObject(s);
                    // If the reply lacks is_collection, getString throws JSONException out of
                    // onSuccess and the callback is skipped.
                    String isCollection=object.getString("is_collection");
                    callBack.getResult(isCollection);
                }
            }

            @Override
            public void onFailures(Exception e) {
                // Every failure shows the timeout message, whatever the exception was.
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.requestBackLogShow(context, msg);
            }
        });
    }

    /**
     *  点赞接口需要的是item_id
     * @param context
     * @param itemId
     * @param request
     * @param callBack
     */
    public void getThumbsResult(final Context context,CommonRequest request, final String itemId, final RequestCTCallBack callBack)
    {
        Map<String, String> map = RequestCommon.requestParmsCommon(1, context);
        map.put("item_id",itemId);

        request.upLoadDataPost(map, Consts.UPLOADTHUMB, "", new CommonRequestCallback<String>() {
            @Override
            public void onRequsetResultUI() {

            }

            @Override
            public void onSuccess(String s) throws JSONException {
                // As with collections, a null reply produces no callback.
                if(s!=null)
                {
                    JSONObject object=new JSONObject(s);
                    // The raw is_thumbs string goes to the caller unconverted, and a missing key
                    // throws JSONException instead.
                    String isThumbs=object.getString("is_thumbs");
                    callBack.getResult(isThumbs);
                }
            }

            @Override
            public void onFailures(Exception e) {
                CommonUtils.requestBackLogShow(context, Consts.RESULTTIMEOUT);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.requestBackLogShow(context, msg);
            }
        });
    }

    /**
     * 上传浏览
     * @param context
     * @param id
     * @param request
     * @param callBack
     */
    public void uploadBrowse(Context context,String id,CommonRequest request,final UploadCallBack callBack)
    {
        try {
            // Capacity hint 2 covers the two keys added below.
            Map<String, String> map = RequestCommon.requestParmsCommon(2, context);
            map.put("item_id", id);
            // Play time is always sent empty for a browse record.
            map.put("medialog_playtime", "");

            // This upLoadDataPost overload takes no extra string argument, unlike the collection
            // and thumbs calls.
            request.upLoadDataPost(map, Consts.UPLOAD_HISTORY, new CommonRequestCallback<String>() {
                @Override
                public void onRequsetResultUI() {
                }

                @Override
                public void onSuccess(String s) throws JSONException {
                    // Success needs a non-null, non-empty reply; its content is not parsed.
                    if (!TextUtils.isEmpty(s)) {
                        callBack.uploadSuccess();
                    }
                }

                // Failures and server errors are dropped silently, with no message and no
                // callback.
                @Override
                public void onFailures(Exception e) {

                }

                @Override
                public void onError(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public interface RequestCTCallBack{
        public void getResult(String result);
    }

    public interface UploadCallBack{
        public void uploadSuccess();
    }
}
