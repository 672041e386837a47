/*
 * Reads the screen width in pixels from the system-wide display metrics.
 */
package com.dralarex.educationcph.util;

import android.content.res.Resources;

/**
 * 设备信息工具类
 */
public class DevUtils {

    /**
     * 屏幕宽度（像素），取系统的显示参数，不需要Context
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
