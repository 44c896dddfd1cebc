/*
 * A push message as a Serializable bean, so it can travel in an Intent or Bundle; only type has a
 * setter, and the other fields are only read through getters.
 */
package com.app.push.data;

import java.io.Serializable;

/**
 * 推送消息
 */
public class MessageData implements Serializable {
    private String messageID;
    private String messageUserID;
    private String type;
    private String imageUrl;
    private String message;

    public String getMessageID() {
        return messageID;
    }

    public String getMessageUserID() {
        return messageUserID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }
}
