package com.dralarex.educationcph.controller;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.entity.CollectPageEntity;
import com.dralarex.educationcph.entity.CourseClaChildEntity;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

/**
 * 首页与课程控制类: 首页, 培训班列表, 课程分类与列表, 搜索, 收藏
 */
public class HomeController extends BaseController {

	protected static final String TAG = "HomeController";

	private static HomeController controller;

	/**
	 * Lazily creates the shared instance on first use.
	 */
	public static HomeController getInstance() {
		if (controller == null) {
			controller = new HomeController();
		}
		return controller;
	}

	/**
	 * 首页
	 * 
	 * @param callback
	 */
	public void home(final SimpleCallback callback) {
		mEngine.home(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "首页===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					HomeEntity entity = (HomeEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), HomeEntity.class);
					onCallback(callback, entity);
				} else {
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
	 * 获取我的培训班列表(首页)
	 * 
	 * @param callback
	 */
	public void getHomeList(final SimpleCallback callback) {
		mEngine.getHomeList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "首页培训班列表===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					HomeListBean entity = (HomeListBean) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), HomeListBean.class);
					onCallback(callback, entity);
				} else {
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
	 * 获取历史培训班列表
	 * 
	 * @param startIndex
	 * @param callback
	 */
	public void getHistoryList(int startIndex, final SimpleCallback callback) {
		mEngine.getHistoryList(startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "历史培训班列表===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					HomeListBean entity = (HomeListBean) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), HomeListBean.class);
					onCallback(callback, entity);
				} else {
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
	 * 课程分类
	 * 
	 * @param callback
	 */
	public void getCourseCls(final SimpleCallback callback) {
		mEngine.getCourseCls(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "课程分类===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					CourseClaListEntity entity = (CourseClaListEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), CourseClaListEntity.class);
					onCallback(callback, entity);
				} else {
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
	 * 获取课程列表
	 * 
	 * @param catalogId
	 * @param courseType
	 * @param startIndex
	 * @param callback
	 */
	public void getCourseList(long catalogId, int courseType, int startIndex, final SimpleCallback callback) {
		mEngine.getCourseList(catalogId, courseType, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "课程列表===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					CoursePageEntity entity = (CoursePageEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), CoursePageEntity.class);
					onCallback(callback, entity);
				} else {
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
	 * 根据cwType获取课程列表
	 * 
	 * @param cwType
	 * @param startIndex
	 * @param callback
	 */
	public void getCourseListCw(int cwType, int startIndex, final SimpleCallback callback) {
		mEngine.getCourseListCw(cwType, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "课程列表cwType===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					CoursePageEntity entity = (CoursePageEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), CoursePageEntity.class);
					onCallback(callback, entity);
				} else {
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
	 * 获取二三级分类
	 * 
	 * @param parentId
	 * @param callback
	 */
	public void getCourseChildCls(long parentId, final SimpleCallback callback) {
		mEngine.getCourseChildCls(parentId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "二三级分类===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					CourseClaChildEntity entity = (CourseClaChildEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), CourseClaChildEntity.class);
					onCallback(callback, entity);
				} else {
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
	 * 获取查询的课程列表
	 * 
	 * @param text
	 * @param id
	 * @param startIndex
	 * @param callback
	 */
	public void getSearchCourseList(String text, long id, int startIndex, final SimpleCallback callback) {
		mEngine.getSearchCourseList(text, id, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "查询课程列表===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					CoursePageEntity entity = (CoursePageEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), CoursePageEntity.class);
					onCallback(callback, entity);
				} else {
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
	 * 收藏课程
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void goCollect(long courseId, final SimpleCallback callback) {
		// The JsonResultEntity is delivered for success and failure; the caller checks its result flag.
		mEngine.goCollect(courseId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "收藏课程===" + response.toString());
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
	 * 获取收藏列表
	 * 
	 * @param startIndex
	 * @param callback
	 */
	public void getCollectList(int startIndex, final SimpleCallback callback) {
		mEngine.getcollectList(startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "收藏列表===" + response.toString());
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					CollectPageEntity entity = (CollectPageEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), CollectPageEntity.class);
					onCallback(callback, entity.getPage());
				} else {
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
	 * 删除收藏
	 * 
	 * @param ids
	 * @param courseIds
	 * @param callback
	 */
	public void deleteCollect(String ids, String courseIds, final SimpleCallback callback) {
		// ids (userConId values) and courseIds are comma-joined lists. The JsonResultEntity is delivered for success and failure.
		mEngine.getDelcollectList(ids, courseIds, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "删除收藏===" + response.toString());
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
