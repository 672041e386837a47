/*
 * Bridges the push service's callbacks to the app. On a successful bind it sends the push client
 * id and channel id to the server for the logged-in user. On a pass-through message it parses the
 * JSON, picks a message code from its "method" field and posts it to a private HandlerThread.
 * There MsgHandler bumps the stored system or class unread counter and asks NewsController to
 * refresh, so all message handling runs off the caller's thread, one message at a time. The
 * controller is a lazily created singleton whose constructor starts that thread.
 */
package com.dralarex.educationcph.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dralarex.educationcph.MainApp;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.util.AppUtils;
import com.myron.educationcph.R;

import org.json.JSONObject;

/**
 * 推送消息控制类
 */
public final class PushController extends BaseController {

	public final static String TAG = PushController.class.getSimpleName();
	private static PushController pushController;
	/**
	 * Started once in the constructor; every pushed message is handled on this thread in arrival
	 * order.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("msgThread");
	private MsgHandler mHandler;

	/**
	 * Created on first use; every later call returns the same instance, so the worker thread is
	 * started only once.
	 */
	public static PushController getInstance() {
		if (pushController == null) {
			pushController = new PushController();
		}
		return pushController;
	}

	private PushController() {
		// The thread must be started before getLooper is called, because HandlerThread.getLooper
		// returns null for a thread that is not alive, and the handler would then have no looper.
		mHandlerThread.start();
		mHandler = new MsgHandler(mHandlerThread.getLooper());
	}

	/**
	 * 启动推送通知服务
	 */
	public void startWork() {
		Log.d(TAG, "[ startWork ]");
	}

	/**
	 * 关闭推送通知服务
	 */
	public void stopWork() {
		Log.d(TAG, "[ stopWork  ]");
		PushManager.stopWork(MainApp.getContext());
	}

	/**
	 * 绑定推送服务的回调，用户已登录时将userId和channelId发送给服务端
	 */
	public void onBind(int errorCode, String appid, String userId,
			String channelId, String requestId) {
		// Only errorCode 0 counts as success; any other code is logged and the ids are dropped.
		if (errorCode == 0) {
			Log.d(TAG, "[ onBind success ] ");
			Log.e(TAG, "userId = " + userId + ",channelId=" + channelId);
			long myUserId = ConfigDao.getInstance().getUserId();
			// A user id above zero means a user is logged in; with 0 or less the ids are only
			// logged and nothing is sent to the server.
			if (myUserId > 0) {
				Log.d(TAG, "[ onBind -->bing2Server  UserId=" + myUserId + " ]");
				bind2Server(userId, channelId);
			} else {
				Log.d(TAG, "[ onBind -->bing2Server  UserId=" + myUserId + " ]");
			}

		} else {
			Log.d(TAG, "[ onBind error ] ");
		}
	}

	/**
	 * 取消Bing时调用
	 */
	public void onUnbind(int errorCode, String requestId) {
		if (errorCode == 0) {
			Log.d(TAG, "[ push service unbind success ] ");
		} else {
			Log.d(TAG, "[ push service unbind error ] ");
		}
	}

	/**
	 * 向服务端发送channelId和userId
	 * 
	 * @param clientId
	 * @param channelId
	 */
	public void bind2Server(String clientId, String channelId) {
		long userid = ConfigDao.getInstance().getUserId();
		// Checked again here because bind2Server is public. The request goes out only when the
		// user id is positive and both ids are non-empty, and TextUtils.isEmpty treats null and ""
		// alike; otherwise the values are logged and nothing is sent.
		if (userid > 0 && !TextUtils.isEmpty(channelId)
				&& !TextUtils.isEmpty(clientId)) {
			Log.d(TAG, "[ start bind2Server userId=" + userid + " ]");
			int versionCode = AppUtils.getVersionCode(MainApp.getContext());
			// The push userId is sent as the client id, together with the literal 3 and the
			// installed app's version code. Both listeners only log the outcome; nothing is
			// retried.
			mEngine.bind(userid, clientId, channelId, 3, versionCode,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (isSuccess(response.toString())) {
								Log.d(TAG, "[ bing2Server success ] "
										+ response.toString());
							} else {
								Log.d(TAG, "[ bing2Server failed ] "
										+ response.toString());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null) {
								Log.d(TAG, "[ bing2Server error ] "
										+ error.toString());
							}
						}
					});
		} else {
			Log.e(TAG, " [ bing2Servier params  error userId=" + userid
					+ " clientId=" + clientId + " channelId=" + channelId
					+ " ] ");
		}
	}

	/**
	 * 接收透传消息
	 */
	public void onMessage(String message, String customContentString) {
		Log.e(TAG, "message====" + message);
		// Payloads are ignored when empty or when no user is logged in. Any exception while
		// parsing, such as non-JSON text, is caught and the message is dropped.
		if (!TextUtils.isEmpty(message) && ConfigDao.getInstance().getUserId() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				if (jsonObject.has("method")) {
					String method = jsonObject.getString("method");
					// Maps the method to a message code, for example {"method":"System"} becomes
					// R.id.push_system. "TEST" is only logged, and unknown methods or payloads
					// without "method" go nowhere.
					if (PushMethod.IM.equals(method) ) {
						sendMsg2WorkThread(R.id.received_im_msg, jsonObject);
					}  else if (PushMethod.PUSH_TEST.equals(method)) {
						Log.d(TAG, "test" + jsonObject.toString());
					} else if (PushMethod.NEW_COURSE.equals(method)) {
						sendMsg2WorkThread(R.id.push_new_course, jsonObject);
						Log.d(TAG, "message" + jsonObject.toString());
					}else if (PushMethod.SYSTEM.equals(method)) {
						sendMsg2WorkThread(R.id.push_system, jsonObject);
					}else if (PushMethod.CLASS.equals(method)) {
						sendMsg2WorkThread(R.id.push_class, jsonObject);
					}
				}
			} catch (Exception ex) {}
		}
	}

	/**
	 * 通知栏点击
	 */
	public void onNotificationClicked(String title, String description,
			String customContentString) {
	}

	private void sendMsg2WorkThread(int code, JSONObject obj) {
		// The message carries code as what and the whole JSON object as obj, and it is handled
		// later on the worker thread rather than on the caller's thread.
		if (mHandler != null && obj != null) {
			mHandler.obtainMessage(code, obj).sendToTarget();
		}
	}

	/**
	 * Static, so it holds no reference to the controller; its looper belongs to the worker thread,
	 * so handleMessage runs there.
	 */
	private static class MsgHandler extends Handler {

		public MsgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			switch (msg.what) {
			// IM and new-course messages share one path; msg.what is passed on so NewsController
			// can tell them apart.
			case R.id.received_im_msg:
			case R.id.push_new_course:
				NewsController.getInstance().refresh(obj, msg.what);
				break;
			case R.id.push_system:
				// 推送系统消息
				int sysCount = ConfigDao.getInstance().getSystemMessageCount();
				// Read-then-increment of the stored count, for example 4 becomes 5, saved before
				// refresh and refreshIndex run. Messages are processed one at a time on this
				// thread, so two pushes never interleave here.
				ConfigDao.getInstance().setSystemMessageCount(sysCount + 1);
				NewsController.getInstance().refresh(obj, msg.what);
				NewsController.getInstance().refreshIndex();
				break;
			case R.id.push_class:
				// 推送班级消息
				int classCount = ConfigDao.getInstance().getClassMessageCount();
				// Same counting as for system messages, applied to the class counter.
				ConfigDao.getInstance().setClassMessageCount(classCount + 1);
				NewsController.getInstance().refresh(obj, msg.what);
				NewsController.getInstance().refreshIndex();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Push 返回数据接口
	 */
	public interface PushMethod {

		/** 即时通信 */
		public final static String IM = "IM";
		/** 测试用 */
		public final static String PUSH_TEST = "TEST";
		/** 新课程 */
		public final static String NEW_COURSE = "NewCourse";
		/** 系统消息 */
		public final static String SYSTEM = "System";
		/** 班级消息 */
		public final static String CLASS = "Class";
	}

	/**
	 * 推送回调接口
	 */
	public interface IPushChangeListener {
		void onPushChange(JSONObject obj, int what);

		void onUnreadChange();
	}
}
