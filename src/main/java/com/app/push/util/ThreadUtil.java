/*
 * Holds one lazily created instance with two single-thread executors, one for requests and one for
 * MQTT connects. Each executor runs its own tasks one at a time in submit order, and tasks on one
 * never wait behind the other.
 */
package com.app.push.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送模块的线程: 请求用单线程, MQTT连接用另一个单线程(连接依次进行, 不会并发)
 */
public class ThreadUtil {
    private static ThreadUtil ourInstance;
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService mqttConnectExecutor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ThreadUtil getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ThreadUtil();
        }
        return ourInstance;
    }

    private ThreadUtil() {
    }

    public ExecutorService getSingleExecutor() {
        return singleExecutor;
    }

    public ExecutorService getMqttConnectExecutor() {
        return mqttConnectExecutor;
    }
}
