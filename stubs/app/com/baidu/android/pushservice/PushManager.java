/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves. It has
 * only the member the app calls: stopWork, which has no push service to stop here.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * stopWork has an empty body here and stops nothing, whereas the Baidu SDK's stopWork stops its
 * push service.
 */
public class PushManager {

    private PushManager() {
    }

    /**
     * 停止推送服务
     */
    public static void stopWork(Context context) {
    }
}
