/*
 * Holds process-wide state: a static reference to itself, whether PlayService is bound, and a list
 * of live activities. onCreate stores the reference, runs init for density setup, crash reporting
 * and creation of the list, and then initialises MultiLanguageUtil. BindService and unBindService
 * share the isBind flag, so an unbind happens only after a bind succeeded. Activities join the
 * list through addActivity_ and leave through removeActivity_. removeALLActivity_ finishes every
 * registered activity and then ends the process.
 */
package com.lorrilio.castle.goldencastle.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorrilio.castle.goldencastle.service.PlayService;
import com.lorrilio.castle.goldencastle.service.PlayServiceConnection;
import com.lorrilio.castle.goldencastle.utils.languagelib.MultiLanguageUtil;
import com.lorrilio.castle.goldencastle.utils.view_utils.Density;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class myApplication extends Application {

    /**
     * This is assigned in onCreate, so it is null until the application has been created.
     */
    public static myApplication application;

    private boolean isBind = false;

    private PlayServiceConnection playServiceConnection;

    private List<Activity> oList;


    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        init();
        MultiLanguageUtil.init(this);
    }

    private void init() {
        //初始化屏幕适配、崩溃上报和Activity容器
        Density.setDensity(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // The list is created here, so the activity methods below must not run before onCreate.
        oList = new ArrayList<>();
    }

    public void BindService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        playServiceConnection = new PlayServiceConnection();
        // bindService returns false when the service cannot be bound. Keeping that result in
        // isBind lets unBindService skip a connection that was never bound.
        isBind = bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindService() {
        if (isBind && playServiceConnection != null) {
            unbindService(playServiceConnection);
            isBind = false;
        }
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity_(Activity activity) {
        // The contains check keeps each activity in the list at most once, even if it is added
        // twice.
        if (!oList.contains(activity)) {
            oList.add(activity);
        }
    }

    /**
     * 从容器中移除Activity并finish
     */
    public void removeActivity_(Activity activity) {
        // Only activities still in the list are removed here, and finished unless already being
        // destroyed: a recreated screen's successor shares its token.
        if (oList.contains(activity)) {
            oList.remove(activity);
            if (!activity.isDestroyed()) activity.finish();
        }
    }

    /**
     * 遍历所有Activity并finish
     */
    public void removeALLActivity_() {
        // finish only requests destruction, so onDestroy, which removes entries from oList, does
        // not run inside this loop. System.exit then ends the process at once.
        for (Activity activity : oList) {
            activity.finish();
        }
        System.exit(0);
    }
}
