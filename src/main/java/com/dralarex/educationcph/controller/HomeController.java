/*
 * Issues the home, class-list, course catalogue, search and favourites requests through the shared
 * engine and hands each typed result to a SimpleCallback. Most calls reuse
 * BaseController.replyListener with the entity class that the reply's message maps onto. The
 * favourites list has its own listener because it delivers the inner page rather than the wrapper.
 * Adding and deleting favourites deliver the raw JsonResultEntity, so the caller reads its result
 * flag.
 */
package com.dralarex.educationcph.controller;

import com.android.volley.Response;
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
		// Success gives a HomeEntity, a server failure gives the JsonResultEntity, and a network
		// error gives null.
		mEngine.home(replyListener(callback, HomeEntity.class), errorListener(callback));
	}

	/**
	 * 获取我的培训班列表(首页)
	 * 
	 * @param callback
	 */
	public void getHomeList(final SimpleCallback callback) {
		// Delivers a HomeListBean whose page holds the total and the class rows.
		mEngine.getHomeList(replyListener(callback, HomeListBean.class), errorListener(callback));
	}

	/**
	 * 获取历史培训班列表
	 * 
	 * @param startIndex
	 * @param callback
	 */
	public void getHistoryList(int startIndex, final SimpleCallback callback) {
		// startIndex goes to the engine unchanged for paging; the reply has the same shape as
		// getHomeList.
		mEngine.getHistoryList(startIndex, replyListener(callback, HomeListBean.class), errorListener(callback));
	}

	/**
	 * 课程分类
	 * 
	 * @param callback
	 */
	public void getCourseCls(final SimpleCallback callback) {
		// Delivers a CourseClaListEntity with the top-level catalogue list.
		mEngine.getCourseCls(replyListener(callback, CourseClaListEntity.class), errorListener(callback));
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
		// Delivers the CoursePageEntity wrapper whole; the caller reads getPage().getList() for
		// the courses and getPage().getTotal() for paging.
		mEngine.getCourseList(catalogId, courseType, startIndex, replyListener(callback, CoursePageEntity.class), errorListener(callback));
	}

	/**
	 * 根据cwType获取课程列表
	 * 
	 * @param cwType
	 * @param startIndex
	 * @param callback
	 */
	public void getCourseListCw(int cwType, int startIndex, final SimpleCallback callback) {
		mEngine.getCourseListCw(cwType, startIndex, replyListener(callback, CoursePageEntity.class), errorListener(callback));
	}

	/**
	 * 获取二三级分类
	 * 
	 * @param parentId
	 * @param callback
	 */
	public void getCourseChildCls(long parentId, final SimpleCallback callback) {
		// Delivers a CourseClaChildEntity listing the children of parentId.
		mEngine.getCourseChildCls(parentId, replyListener(callback, CourseClaChildEntity.class), errorListener(callback));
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
		// Gives the same CoursePageEntity result as getCourseList and getCourseListCw.
		mEngine.getSearchCourseList(text, id, startIndex, replyListener(callback, CoursePageEntity.class), errorListener(callback));
	}

	/**
	 * 收藏课程
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void goCollect(long courseId, final SimpleCallback callback) {
		// The JsonResultEntity is delivered for success and failure; the caller checks its result flag.
		mEngine.goCollect(courseId, replyListener(callback, null), errorListener(callback));
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param startIndex
	 * @param callback
	 */
	public void getCollectList(int startIndex, final SimpleCallback callback) {
		mEngine.getCollectList(startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JsonResultEntity res = getJsonResult(response);
				if (res.isResult()) {
					// Unwraps CollectPageEntity to its page, so success delivers a
					// CollectListEntity rather than the wrapper.
					CollectPageEntity entity = (CollectPageEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), CollectPageEntity.class);
					onCallback(callback, entity.getPage());
				} else {
					// A server failure delivers the JsonResultEntity itself, so callers tell the
					// cases apart by type.
					onCallback(callback, res);
				}
			}
		}, errorListener(callback));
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
		mEngine.deleteCollect(ids, courseIds, replyListener(callback, null), errorListener(callback));
	}
}
