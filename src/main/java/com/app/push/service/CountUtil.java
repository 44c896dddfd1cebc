/*
 * A process-wide counter of failed reconnects, read and changed only through synchronized methods,
 * so all threads share one count.
 */
package com.app.push.service;

/**
 * 重连计数: 连续失败MAX_COUNT次后不再重连, 连接成功后清零
 */
public class CountUtil {
    private static final int MAX_COUNT = 5;
    private static CountUtil ourInstance = new CountUtil();
    private int count;

    public static CountUtil getInstance() {
        return ourInstance;
    }

    private CountUtil() {
    }

    public synchronized void addCount() {
        count++;
    }

    public synchronized boolean isReconnect() {
        // True while count is 0 to MAX_COUNT: after five addCount calls it still allows a retry;
        // after six it refuses until connectSuccess resets the count.
        return count <= MAX_COUNT;
    }

    public synchronized void connectSuccess() {
        count = 0;
    }
}
