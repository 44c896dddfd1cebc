/*
 * Handles taps on the notifications that MQTTService builds. For the action made of the package
 * name plus ".notice" with the click type extra, it reports the message as read to the HTTP server
 * on a background executor and then brings up the app's launch activity.
 */
package com.app.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.app.push.constants.MQTTConstant;
import com.app.push.data.MessageData;
import com.app.push.util.LogUtil;
import com.app.push.util.ThreadUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebug(">>>>>>"+intent.getAction());
        if(intent.getAction().equals(context.getPackageName()+".notice")){
            // A missing extra gives -1, which matches no case, so the broadcast is ignored.
            int type=intent.getIntExtra(context.getPackageName()+"-type",-1);
            switch (type){
                case MQTTConstant.Notice_CLCIK:
                    MessageData data = (MessageData) intent.getSerializableExtra("message");
                    String messageUserID=intent.getStringExtra("messageUserID");
                    LogUtil.logDebug("data.getMessageID()=="+data.getMessageID());
                    LogUtil.logDebug(" messageUserID="+messageUserID);
                    // Runs before the launch, so the read report is already queued even if
                    // starting the app fails.
                    NoticeServer(context,data.getMessageID(),messageUserID);
                    //重新启动应用
                    PackageManager pm = context.getPackageManager();
                    Intent appstart = pm.getLaunchIntentForPackage(context.getPackageName());
                    // This flag is needed because the activity is started from a receiver context
                    // rather than from an activity.
                    appstart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(appstart);
                    break;
            }
        }
    }
    /**
     * Sends a GET with status=read to the gotMessage endpoint on ThreadUtil's single executor,
     * because network I/O cannot run on the main thread where onReceive runs. The response code is
     * only logged, and an IOException is logged without a retry.
     */
    private void NoticeServer(final Context context,String messageID,String messageUserID){
        final String getUrl=MQTTConstant.BASE_REQUEST_URL
                +"/api/message/gotMessage?messageID="+messageID+
                "&messageUserID="
                +messageUserID+"&status=read";
        ThreadUtil.getInstance(context).getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url=new URL(getUrl);
                    HttpURLConnection connection= (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    LogUtil.logError(">>>>>>>>>>>>"+connection);
                    connection.connect();
                    int code=connection.getResponseCode();
                    LogUtil.logError(">>>>>>>>>"+code);
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.logError(">>>>>>>"+e.getMessage());
                }
            }
        });
    }
}
