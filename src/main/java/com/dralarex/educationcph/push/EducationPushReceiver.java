/*
 * Receives the push SDK's callbacks, logs each one, and hands it to the PushController singleton
 * with the Context argument dropped. The receiver holds no state. All handling, and any notice to
 * listeners, happens in PushController.
 */
package com.dralarex.educationcph.push;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dralarex.educationcph.controller.PushController;

/**
 * 推送消息接收者，每个回调都交给PushController处理
 */
public class EducationPushReceiver extends PushMessageReceiver {

	/**
	 * Log tag taken from the simple class name, so it follows a rename.
	 */
	public final static String TAG = EducationPushReceiver.class.getSimpleName();

	/**
	 * 绑定结果
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		Log.d(TAG, "[ onBind errorCode=" + errorCode + " ]");
		// All SDK arguments are passed on unchanged and in the same order; errorCode is only
		// logged here and never checked.
		PushController.getInstance().onBind(errorCode, appid, userId, channelId, requestId);
	}

	/**
	 * 透传消息
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Log.d(TAG, "[ onMessage ]");
		// Both the raw message body and the custom content string are passed on without parsing.
		PushController.getInstance().onMessage(message, customContentString);
	}

	/**
	 * 解绑结果
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		Log.d(TAG, "[ onUnbind errorCode=" + errorCode + " ]");
		// Same pattern as onBind: log the error code, then delegate.
		PushController.getInstance().onUnbind(errorCode, requestId);
	}

	/**
	 * 通知栏点击
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
		Log.d(TAG, "[ onNotificationClicked ]");
		// The notification's title, description and custom content go on untouched, so any routing
		// on click is decided in the controller.
		PushController.getInstance().onNotificationClicked(title, description, customContentString);
	}
}
