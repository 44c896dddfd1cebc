/*
 * Keeps one Volley request queue for the whole process, built on the first getInstance call and
 * handed to every later caller.
 */
package cn.mitano.newsdigest.net.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the app.
 */
public class VolleyManager {

    private static VolleyManager instance;
    private final RequestQueue normalQueue;

    private VolleyManager(Context context) {
        // The application context is used, so the queue keeps no reference to the activity or
        // service that first asked for it.
        normalQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls on different threads still build only one queue;
     * contexts passed after the first call are not used.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public RequestQueue getNormalQueue() {
        return normalQueue;
    }
}
