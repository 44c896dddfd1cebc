/*
 * Exposes the push SDK as one shared instance: init marks it ready, resets the isUserDefine
 * preference, starts StartService and, in the main process only, registers with MiPushClient using
 * the app id and key from manifest metadata. The channel is kept in memory, mirrored as a
 * MiPushClient alias, and read by MQTTService for its status reports. onFront, onBackground and
 * registerChanel with iscompel true post a StatusEvent on the default EventBus, which MQTTService
 * turns into a status report.
 */
package com.app.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.push.event.StatusEvent;
import com.app.push.service.StartService;
import com.app.push.util.AppUtil;
import com.app.push.util.LogUtil;
import com.app.push.util.PhoneUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PushSdk {
    private static PushSdk ourInstance = new PushSdk();
    boolean isInit;
    private boolean showLog;
    /**
     * Restored to "all" by unRegisterChanel; MQTTService sends it as the channel parameter of each
     * status report.
     */
    private String chanel = "all";

    public static PushSdk getInstance() {
        if(ourInstance==null)
            ourInstance=new PushSdk();
        return ourInstance;
    }

    private PushSdk() {
    }
    public void init(Context context){
        // Set before setIsUserDefine so that its init check passes, which means every init writes
        // false to the isUserDefine preference.
        isInit=true;
        setIsUserDefine(context,false);
        context.startService(new Intent(context,StartService.class));
        // Other processes of the app still start StartService but skip the MiPushClient
        // registration.
        if (shouldInit(context)) {
            String appId= AppUtil.getMetaData(context,"com.xiaomi.appID");
            String appKey=AppUtil.getMetaData(context,"com.xiaomi.appKey");
            LogUtil.logDebug(">>appId=>>>"+appId+">>appKey>>>>"+appKey);
            if(!TextUtils.isEmpty(appId)&&!TextUtils.isEmpty(appKey))
                MiPushClient.registerPush(context,appId, appKey);
        }
    }

    //取消注册
    public void unRegisterChanel(Context context,String chanelId){
        MiPushClient.unsetAlias(context,chanelId,null);
        this.chanel="all";
    }
    //注册此功能
    public void registerChanel(Context context,String chanelId){
        registerChanel(context,chanelId,false);
    }

    /**
     * chanelId 频道ID
     * iscompel 是否立即上报状态
     * */
    public void registerChanel(Context context,String chanelId,boolean iscompel){
        // Passing iscompel true posts StatusEvent(true), so the new channel is reported right away
        // with the front state.
        this.chanel=chanelId;
        MiPushClient.setAlias(context,chanelId,null);
        if(iscompel){
            EventBus.getDefault().post(new StatusEvent(true));
        }
    }

    public String getChanel() {
        return chanel;
    }
    /**
     * Returns true only when the running-process list holds an entry with this pid whose name
     * equals the package name; a null list gives false.
     */
    private boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        if(processInfos!=null)
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     *
     * 设置是否自定义推送页面
     * @param mContext activity
     * @param isUserDefine  是否自定义页面
     */
    public void setIsUserDefine(Context mContext, boolean isUserDefine) {
        if(booleanIsInit()){
            // The preferences file name is the package name followed by "push_define"; before init
            // the write is dropped with only a log line.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences( mContext.getPackageName() +
                    "push_define", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isUserDefine",isUserDefine).apply();
        }
    }

    /**
     * 查看是否自定义推送
     * @param mContext activity
     * @return boolean类型
     */
    public boolean isUserDefine(Context mContext){
        if(booleanIsInit()){
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName() +
                    "push_define", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("isUserDefine",false);
        }else{
            return false;
        }
    }
    /**
     * 推送sdk是否已经初始化
     * @return true 已经初始化
     */
    private boolean booleanIsInit(){
        if(!isInit) {
            LogUtil.logDebug("please init the sdk first!");
        }
        return isInit;
    }
    /**
     * This is the same PhoneUtil.getIMEI value that MQTTService uses as its MQTT client id and as
     * userID in status reports.
     */
    public String getDeviceToken(Context context){
        return PhoneUtil.getIMEI(context.getApplicationContext());
    }

    /**
     * SDK是否初始化
     * @return true 已经初始化
     */
    private boolean isInit(){
        return isInit;
    }
    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void onFront(){
        EventBus.getDefault().post(new StatusEvent(true));
    }
    public void onBackground(){
        EventBus.getDefault().post(new StatusEvent(false));
    }

    public void destory(){
        // The next getInstance call builds a new instance with isInit false and chanel "all", so
        // init must run again.
        ourInstance=null;
    }
}
