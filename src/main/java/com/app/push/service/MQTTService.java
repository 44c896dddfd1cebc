/*
 * Keeps an MQTT connection open from a sticky foreground service, turns incoming messages into
 * notifications or in-app broadcasts, and reports connection and app state to the HTTP server with
 * Volley. onStartCommand posts ISNETWORK to mHandler, which calls doConnectServer when a network
 * is up. The connect runs on ThreadUtil's MQTT executor and answers through mHandler with
 * MQTT_CONNECT_SUCCESS or, after a MqttException, with RECONNECT carrying the reason code.
 * Messages and app state arrive as EventBus events in onEvent. mqttClient and app_id are shared
 * between the main thread and the connect executor, and CountUtil's shared instance counts
 * reconnect attempts.
 */
package com.app.push.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.push.PushSdk;
import com.app.push.callback.PushCallBack;
import com.app.push.constants.MQTTConstant;
import com.app.push.data.MessageData;
import com.app.push.event.BaseEvent;
import com.app.push.event.LiveEvent;
import com.app.push.event.MessageReceiverEvent;
import com.app.push.event.StatusEvent;
import com.app.push.util.AppUtil;
import com.app.push.util.LogUtil;
import com.app.push.util.PhoneConnectionUtil;
import com.app.push.util.PhoneUtil;
import com.app.push.util.ThreadUtil;
import com.app.push.util.VolleyManager;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NewApi")
public class MQTTService extends Service {
    /**
     * Shared with GrayInnerService so that both call startForeground under the same id.
     */
    private static final int GRAY_SERVICE_ID = 1001;
    /**
     * Replaced on each connect attempt on the connect executor, and read on the main thread
     * through isMQTTConnect and getMQTTStatus.
     */
    MqttClient mqttClient;

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the service,
     * normally the main thread; every case below runs there.
     */
    Handler mHandler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // Connects only when the network is up and no client is connected; otherwise it
                // checks again every 60000 ms until the network returns.
                case MQTTConstant.ISNETWORK:
                    if(PhoneConnectionUtil.isNetworkAvailable(MQTTService.this)){
                        if(!isMQTTConnect())
                            doConnectServer();
                    }else{
                        LogUtil.logDebug(">>>>>net work error>>>");
                        mHandler.sendEmptyMessageDelayed(MQTTConstant.ISNETWORK,60000);
                    }
                    break;
                case MQTTConstant.RECONNECT:
                    // obj holds the Integer reason code boxed in doConnectServer. For example,
                    // 32103 is in the list and counts an attempt, while 4 is not, so an
                    // authentication failure leaves the service running with no new attempt.
                    int reasonCode=Integer.parseInt(msg.obj.toString());
                    if(reasonCode==MQTTConstant.REASON_CODE_CLIENT_ALREADY_DISCONNECTED
                            ||reasonCode==MQTTConstant.REASON_CODE_CLIENT_NOT_CONNECTED
                            ||reasonCode==MQTTConstant.REASON_CODE_SERVER_CONNECT_ERROR
                            ||reasonCode==MQTTConstant.REASON_CODE_CLIENT_UNCONNECTED_EOF
                            ||reasonCode==MQTTConstant.REASON_CODE_CLIENT_UNCONNECTED){
                        // While CountUtil allows another try, the service restarts itself through
                        // StartService; otherwise CountUtil.connectSuccess is called. Both paths
                        // then stop this instance, and onDestroy closes the client.
                        CountUtil.getInstance().addCount();
                        if(CountUtil.getInstance().isReconnect()){
                            Intent intent=new Intent(MQTTService.this,StartService.class);
                            startService(intent);
                        }else{
                            CountUtil.getInstance().connectSuccess();
                        }
                        stopSelf();
                    }

                    break;
                // Counts an attempt as RECONNECT does, but retries inside this instance. The
                // service stops only when CountUtil refuses another try, and a missing network
                // hands over to the 60 s ISNETWORK loop.
                case MQTTConstant.DORECONNECT:
                    if (PhoneConnectionUtil.isNetworkAvailable(MQTTService.this)) {
                        if(!isMQTTConnect()){
                            CountUtil.getInstance().addCount();
                            if(CountUtil.getInstance().isReconnect()){
                                doConnectServer();
                            }else{
                                CountUtil.getInstance().connectSuccess();
                                stopSelf();
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MQTTConstant.ISNETWORK,60000);
                    }
                    break;
                // Reports "clientConnected" with the front app state and tells CountUtil that the
                // connection succeeded.
                case MQTTConstant.MQTT_CONNECT_SUCCESS:
                    LogUtil.logError(">>>>>>>>>>>>>connect success>>>>>>>");
                    reportStatus("clientConnected");
                    CountUtil.getInstance().connectSuccess();

                    break;
            }
            return true;
        }
    });

   String app_id;
    /**
     * Seeded with the current time in seconds and pre-incremented for each notification, so each
     * one gets its own notification id and PendingIntent request code. A repeated request code
     * with FLAG_UPDATE_CURRENT would replace the extras of an earlier pending click.
     */
    private int lastNoticeId=(int) (System.currentTimeMillis()/1000);
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // app_id is read, and EventBus registered, only when AppUtil finds the manifest metadata.
        if(AppUtil.isHaveMetaData(this)){
            app_id= AppUtil.getAppId(this);
            if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers here as well because onCreate skips registration when the metadata is missing.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if(AppUtil.isHaveMetaData(this)){
            app_id= AppUtil.getAppId(this);
        }
        // Dropping any pending ISNETWORK first keeps repeated starts from running parallel 60 s
        // check loops.
        mHandler.removeMessages(MQTTConstant.ISNETWORK);
        mHandler.sendEmptyMessage(MQTTConstant.ISNETWORK);
        LogUtil.logDebug(">>isMQTTConnect>>>>"+isMQTTConnect());
        // On API 18 and above, GrayInnerService is started first; it takes the same id in the
        // foreground and then removes it again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(GRAY_SERVICE_ID, new Notification());//API < 18 ，此方法能有效隐藏Notification上的图标
        } else {
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    /**
     * Queued on the MQTT connect executor, it checks the connection again there because several
     * requests can be queued. The old client is closed before a new one is built, with
     * PhoneUtil.getIMEI as the client id and in-memory persistence. With cleanSession false, the
     * broker keeps this client id's session across reconnects; connect waits up to 10 s and the
     * keep-alive is 60 s. MQTT_CONNECT_SUCCESS is sent before the three subscriptions, and a
     * MqttException from connect or from subscribe posts RECONNECT after 5000 ms.
     */
    private void doConnectServer(){
        LogUtil.logDebug(">>>>doConnectServer>>>");
        ThreadUtil.getInstance(this).getMqttConnectExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!isMQTTConnect()){
                        MemoryPersistence persistence=new MemoryPersistence();
                        if(mqttClient!=null)
                            mqttClient.close();
                        mqttClient=new MqttClient( MQTTConstant.TCP
                                 + MQTTConstant.BASE_URL,PhoneUtil.getIMEI(MQTTService.this),persistence);
                        mqttClient.setCallback(new PushCallBack(MQTTService.this,mHandler));
                        MqttConnectOptions connectOptions=new MqttConnectOptions();
                        connectOptions.setCleanSession(false);
                        connectOptions.setConnectionTimeout(10);
                        connectOptions.setKeepAliveInterval(60);
                        mqttClient.connect(connectOptions);
                        LogUtil.logDebug(">>>>connect>>>");
                        if(isMQTTConnect()){
                            mHandler.sendEmptyMessage(MQTTConstant.MQTT_CONNECT_SUCCESS);
                        }
                        // onEvent compares each message's topicId with app_id to tell the app_id
                        // topic apart from the other two.
                        mqttClient.subscribe("gcmMqtt");
                        mqttClient.subscribe(""+mqttClient.getClientId());
                        mqttClient.subscribe(app_id);
                    }
                } catch (MqttException e) {
                    e.printStackTrace();
                    Message message=new Message();
                    message.what=MQTTConstant.RECONNECT;
                    // getReasonCode's int is boxed here and parsed back from its string form in
                    // the RECONNECT case.
                    message.obj=e.getReasonCode();
                    mHandler.sendMessageDelayed(message,1000*5);
                }
            }
        });
    }
    private boolean isMQTTConnect(){
        // A null client counts as disconnected.
        return mqttClient!=null&&mqttClient.isConnected();
    }

    /**
     * All four handler message kinds are dropped so that no retry runs against a destroyed
     * service. The disconnect report is sent only when a connection was up, while close runs for
     * any existing client.
     */
    @Override
    public void onDestroy() {
        LogUtil.logDebug(">>>MQTTService onDestroy>>>");
        mHandler.removeMessages(MQTTConstant.DORECONNECT);
        mHandler.removeMessages(MQTTConstant.RECONNECT);
        mHandler.removeMessages(MQTTConstant.MQTT_CONNECT_SUCCESS);
        mHandler.removeMessages(MQTTConstant.ISNETWORK);
        if(isMQTTConnect()) {
            try {
                mqttClient.disconnect();
                reportStatus("clientDisconnected");
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        if(mqttClient!=null) {
            try {
                mqttClient.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * With the default EventBus thread mode, it runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        LogUtil.logDebug(">>>onEvent>>>>");
        if(baseEvent instanceof MessageReceiverEvent){
            LogUtil.logDebug(((MessageReceiverEvent) baseEvent).topicId+">>>onEvent>>>>"+((MessageReceiverEvent) baseEvent).message);
            // Messages on any topic other than app_id are parsed as MessageData; an empty message
            // is ignored.
            if(!((MessageReceiverEvent) baseEvent).topicId.equals(app_id)) {
                if(!TextUtils.isEmpty(((MessageReceiverEvent) baseEvent).message))
                {
                String message=((MessageReceiverEvent) baseEvent).message;
                MessageData data=new Gson().fromJson(message,MessageData.class);
                LogUtil.logError(">>>>>>>>>>>>>>data:"+data);
                // This click broadcast is the one NoticeReceiver matches by action and by type
                // extra.
                Intent intent  =new Intent(getPackageName()+".notice");
                intent.putExtra(getPackageName()+"-type", MQTTConstant.Notice_CLCIK);
                intent.putExtra("message",data);
                intent.putExtra("messageUserID",data.getMessageUserID());
                // Taken before the branches so that the image callback, which runs later, still
                // posts under this id.
                final int noticeId=++lastNoticeId;
                PendingIntent pendingIntent=PendingIntent.getBroadcast(this,noticeId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // An empty type gives a plain auto-cancelling notification with the app icon and
                // label. "image" with an image URL fetches the picture. Any other type is relayed
                // as a broadcast to the package name plus ".push_sdk", with no notification.
                if(TextUtils.isEmpty(data.getType())){
                    Bitmap bigLargeIcon = BitmapFactory.decodeResource(getResources(),getApplicationInfo().icon);
                    NotificationCompat.Builder  notificationBuilder= new NotificationCompat.Builder(this)
                            .setLargeIcon(bigLargeIcon)
                            .setSmallIcon(getApplicationInfo().icon)
                            .setLights(Color.BLUE, 1000, 400)
                            .setContentTitle( getPackageManager().getApplicationLabel(getApplicationInfo()))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentText(data.getMessage())
                            .setContentIntent(pendingIntent);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(noticeId, notificationBuilder.build());
                }else if(data.getType().equals("image")&&!TextUtils.isEmpty(data.getImageUrl())){
                    // Below API 16, no image notification is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The image is requested at display width by 300 dp, center-cropped and
                        // decoded as RGB_565; a failed fetch only writes a log line.
                        ImageRequest imageRequest =new ImageRequest(data.getImageUrl(), new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                Bitmap bigLargeIcon = BitmapFactory.decodeResource(getResources(),getApplicationInfo().icon);
                                // Unlike the plain notification, this one stays after it is
                                // tapped.
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MQTTService.this)
                                        .setSmallIcon(getApplicationInfo().icon)
                                        .setLargeIcon(bigLargeIcon)
                                        .setContentTitle(getPackageManager().getApplicationLabel(getApplicationInfo()))
                                        .setLights(Color.BLUE, 1000, 400)
                                        .setAutoCancel(false)
                                        .setVisibility( Notification.VISIBILITY_PUBLIC)
                                        .setSound(defaultSoundUri)
                                        .setContentIntent(pendingIntent);
                                LogUtil.logDebug("notice>>>>>>>>>>>>>>>>>>>>>>>>");
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                Notification notification = new NotificationCompat.BigPictureStyle(mBuilder).
                                        bigPicture(response).bigLargeIcon(bigLargeIcon).build();
                                notificationManager.notify(noticeId, notification);
                            }
                        }, PhoneUtil.getDisplayWidth(this), PhoneUtil.dip2px(this, 300), ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtil.logDebug(">>>>>>>>image error->"+error.toString());
                            }
                        });
                        VolleyManager.getInstance(this).getNormalQueue().add(imageRequest);
                    }

                } else{
                    Intent relayIntent = new Intent(getPackageName()+".push_sdk");
                    LogUtil.logDebug(">>message=>"+message);
                    relayIntent.putExtra("message",data);
                    sendBroadcast(relayIntent);
                }
                // Runs on every branch of a non-empty message, including image fetches that later
                // fail, and reports status=got.
                NoticeServer(data.getMessageID(),data.getMessageUserID());
            }
            }else{
                // Messages on the app_id topic skip notifications: the type is forced to "live",
                // and the data is relayed only when parsing yields an object.
                MessageReceiverEvent event= (MessageReceiverEvent) baseEvent;
                String message=event.message;
                Intent relayIntent = new Intent(getPackageName()+".push_sdk");
                LogUtil.logDebug(">>message=>"+message);
                MessageData data=new Gson().fromJson(message,MessageData.class);
                if(data!=null) {
                    data.setType("live");
                    relayIntent.putExtra("message", data);
                    sendBroadcast(relayIntent);
                }
            }
        }else if(baseEvent instanceof StatusEvent){
            // Reports the current connection state with "front" or "background".
            StatusEvent statusEvent= (StatusEvent) baseEvent;
            if(statusEvent.isAppOnForeground){
                reportStatus(getMQTTStatus());
            }else{
                reportStatus(getMQTTStatus(),"background");
            }
        }else if(baseEvent instanceof LiveEvent){
            // Relays the parsed message as it is, without setting a type or checking for null.
            LiveEvent liveEvent= (LiveEvent) baseEvent;
            String message=liveEvent.message;
            Intent relayIntent = new Intent(getPackageName()+".push_sdk");
            LogUtil.logDebug(">>message=>"+message);
            MessageData data=new Gson().fromJson(message,MessageData.class);
            relayIntent.putExtra("message",data);
            sendBroadcast(relayIntent);
        }
    }

    /**
     * Same GET as NoticeReceiver's report but with status=got, sent on ThreadUtil's single
     * executor.
     */
    private void NoticeServer(String messageID,String messageUserID){
        final String getUrl=MQTTConstant.BASE_REQUEST_URL
                +"/api/message/gotMessage?messageID="+messageID+
                "&messageUserID="
                +messageUserID+"&status=got";
        ThreadUtil.getInstance(this).getSingleExecutor().execute(new Runnable() {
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

    private String getMQTTStatus(){
       return mqttClient!=null&&mqttClient.isConnected()?"clientConnected":"clientDisconnected";
    }

    /**
     *
     * @param status 链接的mqtt 状态
     */
    private  void reportStatus(String status){
        reportStatus(status,"front");
    }
    /**
     * Each map entry is encoded with Uri.encode and appended as key=value&, leaving a trailing &,
     * and HashMap order decides the parameter order. For "clientConnected" in the background, the
     * URL holds mqttStatus=clientConnected and appState_android=background. Both listeners are
     * empty, so the outcome is neither checked nor retried.
     */
    private  void reportStatus(String status,String appState_android){
        final Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("appID", app_id);
        reqMap.put("mqttStatus", status);//string clientConnected clientDisconnected
        reqMap.put("userID", PhoneUtil.getIMEI(this));
        reqMap.put("currentDeviceType", "android");
        reqMap.put("appState_android",appState_android);
        reqMap.put("mqttID", PhoneUtil.getIMEI(this));
        // The empty-string prefix turns a null registration id into the text "null".
        reqMap.put("xiaomi_push_ID",""+ MiPushClient.getRegId(this));
        reqMap.put("xiaomi_push_ID_isPro","true");
        reqMap.put("deviceName", PhoneUtil.getPhoneName());
        reqMap.put("channel", PushSdk.getInstance().getChanel());
        String url=MQTTConstant.BASE_REQUEST_URL+"/api/user/updateUserInfo?";
        for(String key:reqMap.keySet()){
            url=url+key+"="+Uri.encode(reqMap.get(key))+"&";
        }
        LogUtil.logError(">url="+url);
        StringRequest statusRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return reqMap;
            }
        };
        // Caching is off so that each report reaches the server.
        statusRequest.setShouldCache(false);
        LogUtil.logError(">>connect>>>>status>>>>>>>>>>"+status);
        VolleyManager.getInstance(this).getNormalQueue().add(statusRequest);
    }

    /**
     * Takes the foreground under GRAY_SERVICE_ID, drops it together with its notification, and
     * stops itself in the same call.
     */
    public static class GrayInnerService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
