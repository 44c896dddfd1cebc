/*
 * Paho MQTT callback for the push module. It decodes each incoming message and posts it to
 * EventBus together with its topic. On a lost connection it sends DORECONNECT to the handler
 * passed in, so the reconnect runs there. Delivery results are only logged.
 */
package com.app.push.callback;

import android.content.Context;
import android.os.Handler;

import com.app.push.constants.MQTTConstant;
import com.app.push.event.MessageReceiverEvent;
import com.app.push.util.LogUtil;

import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * MQTT回调: 收到的消息以MessageReceiverEvent发出, 断线时通知MQTTService重连
 */
public class PushCallBack implements MqttCallback {
    private Handler mHandler;

    public PushCallBack(Context context, Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogUtil.logError(">>>>connectionLost>>>" + cause);
        // Only the message code is sent; whatever the handler does with it decides how
        // reconnecting happens.
        mHandler.sendEmptyMessage(MQTTConstant.DORECONNECT);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // Payload bytes are always decoded as UTF-8.
        String payload = new String(message.getPayload(), Charset.forName("UTF-8"));
        LogUtil.logDebug(">>>>messageArrived>>>" + topic + ">>>" + payload);
        // The post runs on the thread that delivered the message; each subscriber's thread mode
        // decides where it is handled.
        EventBus.getDefault().post(new MessageReceiverEvent(topic, payload));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        LogUtil.logDebug(">>>>deliveryComplete>>>" + token.isComplete());
    }
}
