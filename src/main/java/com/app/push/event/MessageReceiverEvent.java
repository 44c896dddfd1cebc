/*
 * Event pairing an MQTT topic with its payload text, as PushCallBack posts it.
 */
package com.app.push.event;

/**
 * MQTT收到的消息
 */
public class MessageReceiverEvent extends BaseEvent {
    public String topicId;
    public String message;

    public MessageReceiverEvent(String topicId, String message) {
        this.topicId = topicId;
        this.message = message;
    }
}
