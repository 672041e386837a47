/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves. It has
 * only the member the app calls: stopWork marks the stand-in's push work stopped.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static volatile boolean sStopped;

    private PushManager() {
    }

    /**
     * 停止推送服务
     */
    public static void stopWork(Context context) {
        sStopped = true;
    }

    /**
     * Whether stopWork has been called (for tests).
     */
    public static boolean isStopped() {
        return sStopped;
    }
}
