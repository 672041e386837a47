/*
 * Gathers app-wide settings as static methods, and the private constructor keeps the class from
 * being instantiated. Resource lookups go through MainApp's context. Several settings are fixed in
 * code: getBaseUrl and getReportUrl return null, and every boolean switch returns true.
 */
package com.dralarex.educationcph.common;

import android.content.res.Resources;

import com.dralarex.educationcph.MainApp;
import com.myron.educationcph.R;

public class AppAssembly {

    private AppAssembly() {

    }

    public static Resources getResources() {
        return MainApp.getContext().getResources();
    }

    public static String getBaseUrl() {
        return null;
    }

    /**
     * The server's address; the system property "educationcph.server" points the app at another one.
     */
    public static String getTestUrl() {
        // When that property is not set, the built-in default address is returned.
        return System.getProperty("educationcph.server", "http://www.elearning.example:82");
    }

    /**
     * 获取异常上报的地址
     */
    public static String getReportUrl() {
        return null;
    }

    /**
     * 是否使用测试环境
     */
    public static boolean isTestEnv() {
        return true;
    }

    // 获取服务器通讯校验的key
    public static String getApiKey() {
        // This key is part of the text that CommonDataHandler.getSign hashes, so changing the
        // resource changes every request signature.
        return getResources().getString(R.string.server_protocol_key);
    }

    public static int getChannel() {
        return getResources().getInteger(R.integer.channel_id);
    }

    public static boolean isReportUsage() {
        return true;
    }

    public static boolean isPrintLog() {
        return true;
    }

    public static boolean isSendCrashMail() {
        return true;
    }

}
