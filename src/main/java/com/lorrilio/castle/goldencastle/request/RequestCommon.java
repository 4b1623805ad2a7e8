/*
 * Builds the base form-parameter maps that request methods extend with their own keys. Both
 * methods read the language setting from CommSharedUtil and a machine id from CommonUtils.
 * requestParmsCommon also adds the stored member id and token. The int argument only sizes the
 * HashMap.
 */
package com.lorrilio.castle.goldencastle.request;

import android.content.Context;

import com.lorrilio.castle.goldencastle.utils.CommonUtils;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;
import com.lorrilio.castle.goldencastle.utils.Consts;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求需要的数据相同的进行封装
 */

public class RequestCommon {


    public static Map<String,String> requestParmsCommon(int lenth, Context context)
    {
        // The map holds four base keys plus the caller's. For example, lenth 1 gives capacity 4
        // for five entries, so this is only a sizing hint; HashMap grows as needed.
        Map<String,String> map=new HashMap<>(lenth+3);
        String token= CommSharedUtil.getInstance(context).getString(Consts.token);
        String member_id=CommSharedUtil.getInstance(context).getString(Consts.member_id);
        String machineId= CommonUtils.getMachineId(context.getApplicationContext());
        // The stored language int is sent as its decimal string.
        map.put("traditional",String.valueOf(CommSharedUtil.getInstance(context).getInt(Consts.LANGUAGE_CHANGE)));//繁简体
        map.put("member_id",member_id);
        map.put("token",token);
        map.put("member_machines",machineId);
        return map;
    }

    public static Map<String,String> requestParameters(int lenth, Context context)
    {
        // Two base keys are added here, so the hint is lenth+1.
        Map<String,String> map=new HashMap<>(lenth+1);
        int traditional= CommSharedUtil.getInstance(context).getInt(Consts.LANGUAGE_CHANGE);
        String machineId= CommonUtils.getMachineId(context.getApplicationContext());

        //参数

        map.put("traditional",String.valueOf(traditional));//繁简体
        map.put("member_machines",machineId);

        return map;
    }
}
