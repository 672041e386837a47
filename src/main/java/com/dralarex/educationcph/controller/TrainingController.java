/*
 * Wraps the training-class requests to the server behind callback methods, and every method
 * forwards its arguments to mEngine. Most, when getJsonResult reports isResult true, turn the
 * message back into JSON with JsonUtils.toJson and map it into a typed entity with jsonToBean,
 * then pass that entity or its page to the callback. getTrainingURL instead passes the message as
 * text, and the two unread-count methods pass the JsonResultEntity unchanged. When isResult is
 * false the JsonResultEntity itself is passed, and a Volley error becomes null, so one callback
 * receives different kinds of value and must check which it got. updateMineData uses an UploadTask
 * callback that delivers the reply as a string.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.core.task.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.entity.GradeNotice;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.MyDetailPageClassListEntity;
import com.dralarex.educationcph.entity.TeacherActivityEntity;
import com.dralarex.educationcph.entity.TrainingDateEntity;
import com.dralarex.educationcph.entity.TrainingDetailEntity;
import com.dralarex.educationcph.entity.TrainingPageEntity;
import com.dralarex.educationcph.entity.TrainingTitleEntity;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

/**
 * 培训班控制类
 */
public class TrainingController extends BaseController {

	protected static final String TAG = "TrainingController";

	private static TrainingController controller;

	/**
	 * Lazily created singleton; every call after the first returns the same controller.
	 */
	public static TrainingController getInstance() {
		if (controller == null) {
			controller = new TrainingController();
		}
		return controller;
	}

	/**
	 * 获取我的培训班
	 * 
	 * @param gradeType
	 * @param startIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getMyTraining(int gradeType, int startIndex, int pageSize,
			final SimpleCallback callback) {		
		// gradeType, startIndex and pageSize are forwarded unchanged, so paging is left to the
		// caller and the server.
		mEngine.getMyTraining(gradeType, startIndex, pageSize, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response ==null)onCallback(callback, null);
				Log.e("info", "培训班信息===="+response.toString());
				JsonResultEntity res = getJsonResult(response);
				if(res.isResult()){
					// The message is serialized back to JSON text and parsed into
					// TrainingPageEntity; only its page, not the wrapper, goes to the callback.
					TrainingPageEntity entity = (TrainingPageEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), TrainingPageEntity.class);
					onCallback(callback, entity.getPage());
				}else{
					onCallback(callback, res);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error is logged before the callback receives null.
				Log.e("info", "培训班信息错误===="+error.toString());
				onCallback(callback, null);
			}
		});
	
	}

	/**
	 * 获取已结束培训班信息
	 * 
	 * @param gradeId
	 * @param callback
	 */
	public void getMyTrainingHistory(long gradeId, final SimpleCallback callback) {
		mEngine.getMyTrainingHistory(gradeId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response ==null)onCallback(callback, null);
				JsonResultEntity res = getJsonResult(response);
				if(res.isResult()){
					// Unlike the list calls, the whole TrainingDateEntity is handed over.
					TrainingDateEntity entity = (TrainingDateEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), TrainingDateEntity.class);
					onCallback(callback, entity);
				}else{
					onCallback(callback, res);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			} 
		});
	}

	/**
	 * 获取培训班的地址
	 * 
	 * @param courseId
	 * @param gradeId
	 * @param callback
	 */
	public void getTrainingURL(long courseId, long gradeId,
			final SimpleCallback callback) {
		mEngine.getTrainingURL(courseId, gradeId, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null)onCallback(callback, null);
				JsonResultEntity res = getJsonResult(response);
				Log.e("info", res.toString());
				if(res.isResult()){
					// No bean mapping here: on success the callback gets the message's toString, a
					// String.
					onCallback(callback, res.getMessage().toString());
				}else{
					onCallback(callback, res);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 获取培训班信息头部
	 * 
	 * @param gradeId
	 * @param callback
	 */
	public void getTrainingTitle(long gradeId, final SimpleCallback callback) {
		mEngine.getTrainingTitle(gradeId, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null)onCallback(callback, null);
				Log.e("info", "获取培训班信息 头部=" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if(res.isResult()){
					// The whole entity is passed, not a page.
					TrainingTitleEntity entity = (TrainingTitleEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), TrainingTitleEntity.class);
					onCallback(callback, entity);
				}else{
					onCallback(callback, res);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 获取培训班详细信息
	 * 
	 * @param gradeId
	 * @param callback
	 */
	public void getTrainingDetail(long gradeId, final SimpleCallback callback) {
		mEngine.getTrainingDetail(gradeId, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null)onCallback(callback, null);
				Log.e("info", "获取培训班信息 详细==" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if(res.isResult()){
					TrainingDetailEntity entity = (TrainingDetailEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()),TrainingDetailEntity.class);
					onCallback(callback, entity);
				}else{
					onCallback(callback, res);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 获取培训班课程列表
	 * 
	 * @param gradeId
	 * @param studyed
	 * @param status
	 * @param startIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getTrainingClassList(long gradeId, int studyed, String status,
			int startIndex, int pageSize, final SimpleCallback callback) {
		// This overload scopes the class list to one gradeId; on success only the page of
		// MyDetailPageClassListEntity is passed on.
		mEngine.getTrainingClassList(gradeId, studyed, status, startIndex, pageSize,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null)onCallback(callback, null);
						Log.e(TAG, "获取培训班课程列表===" + response.toString());
						JsonResultEntity res = getJsonResult(response);
						if(res.isResult()){
							MyDetailPageClassListEntity entity = (MyDetailPageClassListEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()),MyDetailPageClassListEntity.class);
							onCallback(callback, entity.getPage());
						}else{
							onCallback(callback, res);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}
	
	/**
	 * 获取培训班课程列表
	 * 
	 * @param studyed
	 * @param status 状态
	 * @param startIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getTrainingClassList(int studyed, String status,
			int startIndex, int pageSize, final SimpleCallback callback) {
		// Same query as the overload above but without a gradeId; the callback again receives
		// entity.getPage() on success.
		mEngine.getTrainingClassList( studyed, status, startIndex, pageSize,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null)onCallback(callback, null);
						Log.e(TAG, "获取培训班课程列表===" + response.toString());
						JsonResultEntity res = getJsonResult(response);
						if(res.isResult()){
							MyDetailPageClassListEntity entity = (MyDetailPageClassListEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()),MyDetailPageClassListEntity.class);
							onCallback(callback, entity.getPage());
						}else{
							onCallback(callback, res);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}

	/**
	 * 获取培训班公告
	 * 
	 * @param gradeId
	 * @param startIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getTrainingClassMessageList(long gradeId, int startIndex, int pageSize,
			final SimpleCallback callback) {
		mEngine.getTrainingClassMessageList(gradeId, startIndex, pageSize,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null)onCallback(callback, null);
						Log.e(TAG, "获取培训班消息列表===" + response.toString());
						JsonResultEntity res = getJsonResult(response);
						if(res.isResult()){
							// Announcements are mapped into GradeNotice, and only its page is
							// passed on.
							GradeNotice entity = (GradeNotice) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()),GradeNotice.class);
							onCallback(callback, entity.getPage());
						}else{
							onCallback(callback, res);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}
	
	/**
	 * 获取讲师详情
	 * 
	 * @param authorId
	 * @param callback
	 */
	public void getTeacherDetails(long authorId,
			final SimpleCallback callback) {
		mEngine.getTeacherDetails(authorId,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null)onCallback(callback, null);
						Log.e(TAG, "获取讲师详情===" + response.toString());
						JsonResultEntity res = getJsonResult(response);
						if(res.isResult()){
							TeacherActivityEntity entity = (TeacherActivityEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()),TeacherActivityEntity.class);
							onCallback(callback, entity);
						}else{
							onCallback(callback, res);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});
	}
	/**
	 * 获取个人信息
	 * 
	 * @param callback
	 */
	public void getMineData(final SimpleCallback callback) {
		// Takes no arguments; which user's data comes back is decided outside this method.
		mEngine.getMineData(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null)onCallback(callback, null);
				Log.e("info", "个人信息====" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if(res.isResult()){
					// On success the callback gets a MineEntity, the same type updateMineData
					// delivers after a successful update.
					MineEntity entity = (MineEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), MineEntity.class);
					onCallback(callback, entity);
				}else{
					onCallback(callback, res);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("info", "个人信息false===="+error.toString());
				onCallback(callback, null);
			}
		});
	}
	/**
	 * 更改个人信息
	 * @param data
	 * @param callback
	 */
	public void updateMineData(UserDataEntity data,final SimpleCallback callback){
		// The update goes through UploadTask instead of Volley. onCancelled, onProgress and
		// onStart do nothing, so the callback is called only from onFinished, and a cancelled
		// upload never reaches it.
		mEngine.updateMineData(data, new UploadTask.UploadCallback() {
			@Override
			public void onCancelled() {}
			@Override
			public void onFinished(String result) {
				Log.e("info", "result==="+result);
				JsonResultEntity res = null;
				// A null result skips parsing and leaves res null, so the else branch calls back
				// with null, the same value other methods use for a network error. A parsed reply
				// with isResult false passes the JsonResultEntity instead.
				if(result!=null) res = getJsonResult(result);
				if(res!=null&&res.isResult()){
					MineEntity entity = (MineEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), MineEntity.class);
					onCallback(callback, entity);
				}else{
					onCallback(callback, res);
				}
			}
			@Override
			public void onProgress(Integer... values) {}
			@Override
			public void onStart() {}
		});
	}

	/**
	 * 获取全局个人中心未读数
	 * 
	 * @param callback
	 */
	public void getInfoUnReadCount(final SimpleCallback callback) {

		// Unlike most methods here, the JsonResultEntity is passed as is, whether or not isResult
		// is true; the caller reads the count from it.
		mEngine.getInfoUnReadCount(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null)onCallback(callback, null);
				JsonResultEntity res = getJsonResult(response);
				onCallback(callback, res);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 获取培训班个人中心未读数
	 * 
	 * @param gradeId
	 * @param callback
	 */
	public void getInfoUnReadCount(long gradeId, final SimpleCallback callback) {
		// Per-grade version of the unread count, with the same raw pass-through of the
		// JsonResultEntity.
		mEngine.getInfoUnReadCount(gradeId, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response == null)onCallback(callback, null);
				JsonResultEntity res = getJsonResult(response);
				onCallback(callback, res);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
}
