/*
 * Builds one Volley RequestQueue for the push module on first use, with a disk cache in its own
 * cache subfolder and one network dispatcher thread.
 */
package com.app.push.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 推送模块自己的Volley请求队列.
 * 只有一个网络线程, 状态上报(前台/后台、连接/断开)按发出的顺序到达服务器
 */
public class VolleyManager {
    private static final String CACHE_DIR = "push_volley";
    private static VolleyManager ourInstance;
    private RequestQueue normalQueue;

    public static synchronized VolleyManager getInstance(Context context) {
        if (ourInstance == null) {
            // Only the application context is kept, so the long-lived instance holds no activity.
            ourInstance = new VolleyManager(context.getApplicationContext());
        }
        return ourInstance;
    }

    private VolleyManager(Context context) {
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        // The last argument is the number of network threads; with 1, requests of equal priority
        // go out one at a time in the order they were added.
        normalQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()), 1);
        // start() launches the cache and network dispatchers; without it, queued requests would
        // never run.
        normalQueue.start();
    }

    public RequestQueue getNormalQueue() {
        return normalQueue;
    }
}
