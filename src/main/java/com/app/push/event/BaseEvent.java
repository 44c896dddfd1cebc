package com.app.push.event;

/**
 * 推送模块事件的基类
 */
public class BaseEvent {
}
