package com.lorrilio.castle.goldencastle.request;

import org.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求结果回调。T 是 onSuccess 收到的类型，CommonRequest 用 typle 决定怎么解析返回数据。
 */
public abstract class CommonRequestCallback<T> {

    /**
     * The type argument of the anonymous subclass, e.g. List&lt;MediaItem&gt;. For
     * CommonRequestCallback&lt;String&gt; it is String.class itself, which CommonRequest tests with ==.
     */
    public Type typle;

    public CommonRequestCallback() {
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        typle = superclass.getActualTypeArguments()[0];
    }

    //请求结束(成功、失败、错误)后都会调用
    public abstract void onRequsetResultUI();

    public abstract void onSuccess(T t) throws JSONException;

    public abstract void onFailures(Exception e);

    public abstract void onError(String msg);
}
