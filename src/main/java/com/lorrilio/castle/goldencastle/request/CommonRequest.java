/*
 * Sends form POST, query-string GET and multipart image requests through one shared OkHttp client
 * and turns each reply into at most one callback pair on the main thread. Public upLoad* methods
 * build a Request and hand it to one of three enqueue helpers. The jsonTyple variant unwraps
 * "result" through Gson, the two-argument variant hands back "errortip", and requestDataGet hands
 * back the raw body. Every outcome goes through callbackOnSuccess, callbackOnError or
 * callbackOnFailure, which post to the main-looper Handler and end with onRequsetResultUI. Use
 * getInstance, since the private constructor is what configures the client.
 */
package com.lorrilio.castle.goldencastle.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrilio.castle.goldencastle.utils.Consts;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共同请求类
 */

public class CommonRequest {
    /**
     * Static, but assigned only in the private constructor, which getInstance runs once, so all
     * requests share one client and canceAllTag reaches calls from any caller.
     */
    private static OkHttpClient mClient;
    /**
     * volatile so the double-checked read in getInstance never sees a partly built instance from
     * another thread.
     */
    private static volatile CommonRequest mCommonRequest;
    /**
     * Bound to the main Looper, so posted Runnables run on the UI thread in posting order, though
     * OkHttp calls onResponse and onFailure on its own threads.
     */
    private Handler mHandler;
    /**
     * One Gson for all replies; it converts the "result" text, or the whole body for uploads, into
     * callback.typle.
     */
    private Gson gson;

    //构造函数同样是私有化的 这里初始化OkHttp client,超时时间是20秒,写入读取超时时间也是20秒,
    //同时也初始化了Handler和Gson
    private CommonRequest() {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(20, TimeUnit.SECONDS);
        mClient.setReadTimeout(20, TimeUnit.SECONDS);
        mClient.setWriteTimeout(20, TimeUnit.SECONDS);
        mHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    //获取默认的实例
    public static CommonRequest getInstance() {

        // The outer check keeps the common path lock-free; the inner one stops two threads that
        // both saw null from each building a client.
        if (mCommonRequest == null) {
            synchronized (CommonRequest.class) {
                if (mCommonRequest == null) {
                    mCommonRequest = new CommonRequest();
                }
            }
        }
        return mCommonRequest;
    }

    //处理返回数据的入口,按jsonTyple解析result字段, 我们在请求的时候会执行到这里
    private void requestData(Request request, final String jsonTyple, final CommonRequestCallback callback) {
        // enqueue returns at once; the callbacks below run later on an OkHttp thread, which is why
        // results go through mHandler.
        mClient.newCall(request).enqueue(new Callback() {

            //请求失败时的回调
            @Override
            public void onFailure(final Request request, final IOException e) {
                // A failure whose text contains "closed" gets no callback at all, so neither
                // onFailures nor onRequsetResultUI runs; the other helpers report every failure.
                if (!e.toString().contains("closed")) {
                    //调用了我们在CommonRequest 定义的callbackOnFailure 方法
                    callbackOnFailure(callback, e);
                }
            }

            //当方法执行  调用成功的回调
            @Override
            public void onResponse(Response response) throws IOException {

                //当接受从服务器返回的数据后 处理返回数据的逻辑
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so the body cannot be read
                    // again below.
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Envelope rule: 0 means success and 1 means show errortip. 2 maps to a
                        // fixed key, and any other code maps to "requestResultTimeOut". A missing
                        // "error" throws JSONException and lands in the same timeout key, as does a
                        // result that Gson cannot read as callback.typle.
                        int error = jsonObject.getInt("error");
                        if (error == 0) {
                            //当返回数据解析成功后,调用外部的onSuccess方法,传入解析的返回结果
                            if (callback.typle == String.class) {
                                // An object or array under "result" arrives as its JSON text. A
                                // JSON null reads as "null", so {"error":0,"result":null} delivers
                                // "".
                                String jsonResult = jsonObject.getString("result");
                                if (!jsonResult.equals("null")) {
                                    callbackOnSuccess(jsonResult, callback);
                                } else {
                                    callbackOnSuccess("", callback);
                                }
                            } else if (jsonTyple.equals("")) {
                                // With an empty jsonTyple the whole "result" value goes to Gson,
                                // e.g. {"error":0,"result":[...]} with a list typle yields that
                                // list.
                                String json = jsonObject.getString("result");
                                Object o = gson.fromJson(json, callback.typle);
                                //调用了我们在CommonRequest 定义的callbackOnSuccess 方法
                                callbackOnSuccess(o, callback);
                            } else {
                                // Otherwise "result" must be an object and jsonTyple names a key
                                // in it: {"error":0,"result":{"list":[...]}} with jsonTyple "list"
                                // parses only the array. A missing key throws JSONException.
                                JSONObject jsonResult = jsonObject.getJSONObject("result");
                                String jsonClassResult = jsonResult.getString(jsonTyple);
                                Object o = gson.fromJson(jsonClassResult, callback.typle);
                                //调用了我们在CommonRequest 定义的callbackOnSuccess 方法
                                callbackOnSuccess(o, callback);
                            }

                        } else if (error == 1) {
                            //服务器返回错误时,调用外部的onError方法,传入错误信息
                            String msg = jsonObject.getString("errortip");
                            //调用了我们在CommonRequest 定义的callbackOnError 方法
                            callbackOnError(callback, msg);
                        } else if (error == 2) {
                            //返回的错误码是2 代表账号已在其他设备登录
                            String msgtip = Consts.ACCOUNTISOUT;
                            //调用了我们在CommonRequest 定义的callbackOnError 方法
                            callbackOnError(callback, msgtip);
                        } else {
                            String msg = Consts.RESULTTIMEOUT;
                            //调用了我们在CommonRequest 定义的callbackOnError 方法
                            callbackOnError(callback, msg);
                        }

                    } catch (JSONException | JsonParseException e) {
                        e.printStackTrace();
                        String msg = Consts.RESULTTIMEOUT;
                        //调用了我们在CommonRequest 定义的callbackOnError 方法
                        callbackOnError(callback, msg);
                    }
                } else {
                    // A failed status never has its body read, so it is closed here to release the
                    // connection before reporting the timeout key.
                    response.body().close();
                    String msg = Consts.RESULTTIMEOUT;
                    //调用了我们在CommonRequest 定义的callbackOnError 方法
                    callbackOnError(callback, msg);
                }
            }
        });
    }

    //处理返回数据的入口,成功时只返回errortip, 我们在请求的时候会执行到这里
    private void requestData(Request request, final CommonRequestCallback callback) {
        // Unlike the jsonTyple variant, every transport failure is reported, with no filter on the
        // exception text.
        mClient.newCall(request).enqueue(new Callback() {

            //请求失败时的回调
            @Override
            public void onFailure(final Request request, final IOException e) {
                //调用了我们在CommonRequest 定义的callbackOnFailure 方法
                callbackOnFailure(callback, e);
            }

            //当方法执行  调用成功的回调
            @Override
            public void onResponse(Response response) throws IOException {

                //当接受从服务器返回的数据后 处理返回数据的逻辑
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int error = jsonObject.getInt("error");
                        // Read before the error check, so a body without "errortip" ends in the
                        // timeout key even when error is 0.
                        String msg = jsonObject.getString("errortip");
                        // Any non-zero code, 2 included, reaches onError with the server's own
                        // errortip; no code maps to a fixed key here.
                        if (error == 0) {
                            //请求成功,调用外部的onSuccess方法,传入返回的提示信息
                            //调用了我们在CommonRequest 定义的callbackOnSuccess 方法
                            callbackOnSuccess(msg, callback);
                        } else {
                            //服务器返回错误时,调用外部的onError方法,传入错误信息
                            //调用了我们在CommonRequest 定义的callbackOnError 方法
                            callbackOnError(callback, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        String msg = Consts.RESULTTIMEOUT;
                        //调用了我们在CommonRequest 定义的callbackOnError 方法
                        callbackOnError(callback, msg);
                    }
                } else {
                    response.body().close();
                    String msg = Consts.RESULTTIMEOUT;
                    //调用了我们在CommonRequest 定义的callbackOnError 方法
                    callbackOnError(callback, msg);
                }
            }
        });
    }

    //处理返回数据的入口,成功时直接返回原始数据, 我们在请求的时候会执行到这里
    private void requestDataGet(Request request, final CommonRequestCallback callback) {
        // No envelope is parsed: any 2xx body, JSON or not, reaches onSuccess as the full string.
        mClient.newCall(request).enqueue(new Callback() {

            //请求失败时的回调
            @Override
            public void onFailure(final Request request, final IOException e) {
                //调用了我们在CommonRequest 定义的callbackOnFailure 方法
                callbackOnFailure(callback, e);
            }

            //当方法执行  调用成功的回调
            @Override
            public void onResponse(Response response) throws IOException {

                //当接受从服务器返回的数据后 处理返回数据的逻辑
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    //调用了我们在CommonRequest 定义的callbackOnSuccess 方法
                    callbackOnSuccess(result, callback);
                } else {
                    response.body().close();
                    String msg = Consts.RESULTTIMEOUT;
                    //调用了我们在CommonRequest 定义的callbackOnError 方法
                    callbackOnError(callback, msg);
                }
            }
        });
    }

    //返回数据解析成功后的回调,切换到主线程
    private void callbackOnSuccess(final Object o, final CommonRequestCallback callback) {
        // onRequsetResultUI runs only after onSuccess returns. If onSuccess throws JSONException,
        // the error is reported as "requestResultTimeOut" before the end hook.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Catching the checked JSONException compiles only because onSuccess or
                // onRequsetResultUI declares it; other exceptions propagate out of run on the main
                // thread.
                try {
                    //调用了CommonRequestCallback里的onSuccess方法
                    callback.onSuccess(o);
                    callback.onRequsetResultUI();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(Consts.RESULTTIMEOUT);
                    callback.onRequsetResultUI();
                }
            }
        });
    }

    //请求失败的回调
    private void callbackOnFailure(final CommonRequestCallback callback, final Exception e) {
        // onFailures gets the original IOException on the main thread, then the common end hook.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //调用了CommonRequestCallback里的onFailures方法
                callback.onFailures(e);
                callback.onRequsetResultUI();
            }
        });
    }

    //返回错误信息的回调
    private void callbackOnError(final CommonRequestCallback callback, final String msg) {
        // msg is either a server errortip or a Consts key; this call gives the callback no way to
        // tell them apart.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //调用了CommonRequestCallback里的onError方法
                callback.onError(msg);
                callback.onRequsetResultUI();
            }
        });
    }

    //外部调用此方法来实现Post 请求
    public void upLoadDataPost(Map<String, String> parms, String url, final String jsonTyple, final CommonRequestCallback callback) {
        // An empty or null url returns silently: nothing is sent and no callback, not even
        // onRequsetResultUI, runs. The other url-taking overloads share this rule.
        if (!TextUtils.isEmpty(url)) {
            //构建request,我们这里post 携带请求参数parms 看一下这个方法的实现
            Request request = buildRequestPost(url, parms);
            //进一步处理post请求
            requestData(request, jsonTyple, callback);
        }
    }

    /**
     * Uses the errortip variant, so onSuccess receives the server's message rather than a parsed
     * result.
     */
    public void upLoadDataPost(Map<String, String> parms, String url, final CommonRequestCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            //构建request,我们这里post 携带请求参数parms 看一下这个方法的实现
            Request request = buildRequestPost(url, parms);
            //进一步处理post请求
            requestData(request, callback);
        }
    }

    /**
     * parms go into the query string and the reply follows the errortip rules.
     */
    public void upLoadDataGet(Map<String, String> parms, String url, final CommonRequestCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            //构建request,我们这里get 把请求参数parms拼接到地址上
            Request request = buildRequestGet(url, parms);
            //进一步处理get请求
            requestData(request, callback);
        }
    }

    /**
     * Same GET building, but the body is delivered raw without reading "error", so a reply outside
     * the envelope still reaches onSuccess.
     */
    public void upLoadVersion(Map<String, String> parms, String url, final CommonRequestCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            //构建request,我们这里get 把请求参数parms拼接到地址上
            Request request = buildRequestGet(url, parms);
            //进一步处理get请求
            requestDataGet(request, callback);
        }
    }


    //外部调用此方法来实现Get 请求
    public void upLoadDataGet(Map<String, String> parms, String url, String jsonTyple, final CommonRequestCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            //构建request,我们这里get 把请求参数parms拼接到地址上
            Request request = buildRequestGet(url, parms);
            //进一步处理get请求
            requestData(request, jsonTyple, callback);
        }
    }

    /**
     * The only overload that tags its request; passing the same tag to canceAllTag cancels it.
     */
    public void upLoadDataPost(Map<String, String> parms, String url, final String jsonTyple, Object tag, final CommonRequestCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            //构建request,我们这里post 携带请求参数parms 看一下这个方法的实现
            Request request = buildRequest(url, parms, tag);
            //进一步处理post请求
            requestData(request, jsonTyple, callback);
        }
    }

    //这里我们构建了request,传入了url(请求地址) Post请求(通过RequestBody携带了参数列表)
    private Request buildRequestPost(String url, Map<String, String> parms) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(buildRequestBody(parms));//携带参数的构建请求
        return builder.build();
    }

    //这里我们构建了request,传入了url(请求地址) get请求
    private Request buildRequestGet(String url, Map<String, String> parms) {
        final Request.Builder builder = new Request.Builder();
        //拼接地址链接
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        // Map iteration order sets parameter order; parms must be non-null, and an empty map
        // leaves the URL as parsed.
        for (String key : parms.keySet()) {
            urlBuilder.addQueryParameter(key, parms.get(key));
        }
        //设置路径地址
        builder.url(urlBuilder.build());
        // No method is set on the builder, so OkHttp's default GET is used.
        return builder.build();
    }

    //这里我们构建了request,传入了url(请求地址) Post请求(通过RequestBody携带了参数列表) 通过自定义tag标记
    private Request buildRequest(String url, Map<String, String> parms, Object tag) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // canceAllTag matches against this tag; the other builders set no explicit tag.
        builder.tag(tag);
        builder.post(buildRequestBody(parms));//携带参数的构建请求
        return builder.build();
    }


    //这里构建了RequestBody,可以理解以自己为了封装post请求携带参数的内容
    private RequestBody buildRequestBody(Map<String, String> parms) {
        // Form-encoded body: {"a":"1","b":"2"} becomes a=1&b=2 in map iteration order; an empty
        // map still sends an empty POST body.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        //这里遍历parms加入到builder中 参数以键值对的形式传递
        for (String key : parms.keySet()) {
            builder.add(key, parms.get(key));
        }
        RequestBody requestBody = builder.build();
        return requestBody;
    }

    //通过创建时加的 TAG 来直接取消某一次请求
    public void canceAllTag(Object obj) {
        // Works on the shared static client, so calls whose tag does not match keep running.
        mClient.cancel(obj);
    }

    //上传图片的
    public void upLoadPicture(File file, final CommonRequestCallback callback) {
        // The part is always labelled image/png, whatever the file's real format.
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);

        String fileName = file.getName();

        // A multipart form with one part named "ossfile" that carries the file's own name.
        builder.addFormDataPart("ossfile", fileName,
                RequestBody.create(MEDIA_TYPE_PNG, file));
        RequestBody requestBody = builder.build();

        // Fixed destination, so there is no url argument and no empty-url check.
        Request request = new Request.Builder()
                .url(Consts.UPLOAD_IMAGE_PATH)
                .post(requestBody)
                .build();

        mClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                //当接受从服务器返回的数据后 处理返回数据的逻辑
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int error = jsonObject.getInt("error");
                        if (error == 0) {
                            // The whole body, not its "result" field, is parsed as callback.typle,
                            // so that type must mirror the full reply.
                            Object o = gson.fromJson(s, callback.typle);
                            callbackOnSuccess(o, callback);
                        } else {
                            String msg = jsonObject.getString("errortip");
                            callbackOnError(callback, msg);
                        }
                    } catch (Exception e) {
                        // Catching Exception also turns Gson failures and a missing errortip into
                        // the timeout key.
                        e.printStackTrace();
                        callbackOnError(callback, Consts.RESULTTIMEOUT);
                    }
                } else {
                    response.body().close();
                    callbackOnError(callback, Consts.RESULTTIMEOUT);
                }
            }

            @Override
            public void onFailure(Request request, final IOException e) {
                //请求失败时的回调
                System.out.println("request = " + request.urlString());
                // Every failure is reported, after the request URL is printed to standard output.
                callbackOnFailure(callback, e);
            }
        });
    }
}
