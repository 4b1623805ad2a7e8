/*
 * Hands the bound PlayService to AppCache when the binding connects, and clears it when the
 * connection drops.
 */
package com.lorrilio.castle.goldencastle.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * myApplication 绑定 PlayService 用的连接，连上后把服务放进 AppCache。
 */
public class PlayServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only when the IBinder is a PlayService.PlayBinder.
        AppCache.setPlayService(((PlayService.PlayBinder) service).getService());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Null here makes AppCache.getPlayService report that no service is bound.
        AppCache.setPlayService(null);
    }
}
