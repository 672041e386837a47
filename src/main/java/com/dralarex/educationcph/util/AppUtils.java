/*
 * Static helpers about the running package and the device. Version name and code come from
 * PackageManager through one shared lookup, network state from ConnectivityManager, and
 * installation through an ACTION_VIEW intent. Each helper takes a Context and keeps no state.
 */
package com.dralarex.educationcph.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 应用相关工具: 版本, 网络状态, 安装apk
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 版本名 (versionName), "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * 版本号 (versionCode), 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        return info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info, which already carries versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The error is logged and becomes null, which the callers turn into "" and 0.
            Log.e(TAG, "package not found", e);
            return null;
        }
    }

    /**
     * 当前是否有网络连接
     */
    public static boolean currentNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    /**
     * 网络是否可用 (same check as currentNetState)
     */
    public static boolean netState(Context context) {
        return currentNetState(context);
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
