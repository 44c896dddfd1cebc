/*
 * EventBus event carrying one live message as text.
 */
package com.app.push.event;

/**
 * 直播消息
 */
public class LiveEvent extends BaseEvent {
    public String message;

    public LiveEvent(String message) {
        this.message = message;
    }
}
