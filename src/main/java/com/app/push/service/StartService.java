/*
 * Passes its start on to MQTTService and stops at once; START_NOT_STICKY keeps the system from
 * restarting it after it is killed.
 */
package com.app.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.app.push.util.LogUtil;

/**
 * 启动(或重新启动)MQTTService
 */
public class StartService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug(">>>StartService start MQTTService>>>");
        startService(new Intent(this, MQTTService.class));
        // Stopping by startId ends the service only if no later start request has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
