/*
 * Event carrying whether the app is in the foreground (true) or the background.
 */
package com.app.push.event;

/**
 * 应用前台/后台状态
 */
public class StatusEvent extends BaseEvent {
    public boolean isAppOnForeground;

    public StatusEvent(boolean isAppOnForeground) {
        this.isAppOnForeground = isAppOnForeground;
    }
}
