/*
 * Wraps the one Volley request queue that the whole app shares. Controllers add their requests to
 * it, and clearCache wipes the queue's disk cache.
 */
package com.dralarex.educationcph.common;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.Volley;
import com.dralarex.educationcph.MainApp;

/**
 * The single Volley request queue of the app, built on the application context.
 */
public class EducationRequestQueue {

    private static EducationRequestQueue instance;
    private RequestQueue mRequestQueue;

    private EducationRequestQueue() {
        // Needs MainApp.onCreate to have run first, because the queue is built from the stored
        // application context.
        mRequestQueue = Volley.newRequestQueue(MainApp.getContext());
    }

    /**
     * synchronized so that two threads calling at once cannot build two queues.
     */
    public static synchronized EducationRequestQueue getInstance() {
        if (instance == null) {
            instance = new EducationRequestQueue();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    /**
     * 清除缓存. The cache is cleared on the queue's cache thread, then action (may be null) runs on
     * the main thread.
     */
    public void clearCache(Runnable action) {
        mRequestQueue.add(new ClearCacheRequest(mRequestQueue.getCache(), action));
    }
}
