/*
 * Fans push events out to registered listeners and loads the notice lists and notice details.
 * Pushes may arrive on another thread, so refresh and refreshIndex post to a main-looper Handler,
 * and listeners run on the main thread. The listener list is copy-on-write, so a listener may add
 * or remove itself during dispatch without breaking the loop.
 */
package com.dralarex.educationcph.controller;

import android.os.Handler;
import android.os.Looper;
import com.android.volley.Response;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.entity.GradeNotice;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 讯息控制类: tells the registered listeners about pushes (on the main thread), and loads the
 * notice list and notice detail.
 */
public class NewsController extends BaseController {

	private static NewsController controller;

	/**
	 * Lazily creates the shared instance on first use (synchronized: the push thread calls it
	 * too).
	 */
	public static synchronized NewsController getInstance() {
		if (controller == null) {
			controller = new NewsController();
		}
		return controller;
	}

	/**
	 * Copy-on-write: each dispatch loop iterates a snapshot, so add and remove need no lock from
	 * any thread, and a removal made during dispatch takes effect from the next loop.
	 */
	private List<PushController.IPushChangeListener> mListeners = new CopyOnWriteArrayList<PushController.IPushChangeListener>();
	/**
	 * Bound to the main looper so that posts made from the push thread run on the UI thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void addListener(PushController.IPushChangeListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(PushController.IPushChangeListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 新推送到达: each listener's onPushChange(obj, what) runs on the main thread. what is
	 * R.id.received_im_msg, R.id.push_new_course, R.id.push_system or R.id.push_class.
	 */
	public void refresh(final JSONObject obj, final int what) {
		// The listener snapshot is taken when the Runnable runs, not at post time, so a listener
		// added in between is also called.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (PushController.IPushChangeListener listener : mListeners) {
					listener.onPushChange(obj, what);
				}
			}
		});
	}

	/**
	 * 未读数变化: each listener's onUnreadChange() runs on the main thread.
	 */
	public void refreshIndex() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (PushController.IPushChangeListener listener : mListeners) {
					listener.onUnreadChange();
				}
			}
		});
	}

	/**
	 * 系统讯息或培训讯息列表
	 * 
	 * @param noticeType
	 * @param startIndex
	 * @param callback
	 */
	public void getInfoList(int noticeType, int startIndex, final SimpleCallback callback) {
		mEngine.getInfoList(noticeType, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					GradeNotice entity = (GradeNotice) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), GradeNotice.class);
					// Unwraps GradeNotice to its ClassMessagePageEntity page, so success delivers
					// the page and failure delivers the JsonResultEntity.
					onCallback(callback, entity.getPage());
				} else {
					onCallback(callback, res);
				}
			}
		}, errorListener(callback));
	}

	/**
	 * 讯息详情: delivers the URL of the notice page on success
	 * 
	 * @param noticeType
	 * @param noticeId
	 * @param gradeId
	 * @param callback
	 */
	public void getInfoDetail(int noticeType, long noticeId, int gradeId, final SimpleCallback callback) {
		// String.class makes replyListener deliver the message as text rather than as a bean.
		mEngine.getInfoDetail(noticeType, noticeId, gradeId, replyListener(callback, String.class), errorListener(callback));
	}
}
