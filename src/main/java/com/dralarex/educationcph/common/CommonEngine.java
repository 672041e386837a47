/*
 * Builds and sends this app's HTTP calls, one public method per server endpoint, all through one
 * shared instance got from getInstance. Each request method joins a path to the address read from
 * AppAssembly, asks CommonDataHandler for that call's parameters, wraps them in a CustomRequest
 * with the caller's success and error listeners, and hands it to addToRequestQueue. That step
 * attaches the stored session cookie before queuing on the shared EducationRequestQueue, so a
 * login reply must have been saved through ConfigDao before later calls carry the session. The one
 * exception is the profile update, which sends a multipart body through UploadTask instead of the
 * queue.
 */
package com.dralarex.educationcph.common;

import android.util.Log;

import com.dralarex.educationcph.core.task.UploadTask;
import com.dralarex.educationcph.core.volley.CustomRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.UserDataEntity;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Its only constructor is private, so the one instance is the one EngineHolder makes; it holds no
 * per-call state, and results reach callers only through the listeners they pass in.
 */
public class CommonEngine {
    /**
     * Both address prefixes are read once, when the instance is built, so a later change in
     * AppAssembly is not seen by this object.
     */
    private final String mBaseUrl = AppAssembly.getBaseUrl();
    private final String mTestUrl = AppAssembly.getTestUrl();
    /**
     * Shared parameter builder; every request method asks it for the body of its own call instead
     * of building parameters here.
     */
    private CommonDataHandler mDHandler;
    /**
     * Can only be null if EducationRequestQueue.getInstance returns null; the null checks below
     * then turn queuing and cache clearing into silent no-ops rather than crashes.
     */
    private EducationRequestQueue mRequestQueue;

    private CommonEngine() {
        mDHandler = new CommonDataHandler();
        mRequestQueue = EducationRequestQueue.getInstance();
    }

    /**
     * Holder idiom: EngineHolder is loaded on the first call to this method, and the JVM runs its
     * static initializer once, so the instance is created lazily and only once.
     */
    public static CommonEngine getInstance() {
        return EngineHolder.sEngine;
    }

    /**
     * Every request passed here must be a CustomRequest, because of the cast below; any other
     * Request subclass throws ClassCastException before it is queued.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // The cookie is fetched again right before the request goes out, so a login or logout
        // saved in ConfigDao takes effect on the next request without rebuilding anything here.
        if (!ConfigDao.getInstance().getCookie().equals("myron")) {//"myron"表示未登录
            ((CustomRequest) req).setCookie(ConfigDao.getInstance().getCookie());
        }
        // With no queue the request is dropped, and neither of its listeners is ever called.
        if (null != mRequestQueue) {
            mRequestQueue.addToRequestQueue(req);
        }
    }

    /**
     * Plain concatenation with no separator added, so action must start with "/" and the base must
     * not end with one; with a base ending in "/", "/api/x.do" would give a double slash.
     */
    public String getUrl(String action) {
        return mBaseUrl + action;
    }

    /**
     * Every request method in this class builds its address here, so mTestUrl, not mBaseUrl,
     * decides which host all calls go to.
     */
    private String getTestUrl(String action) {
        return mTestUrl + action;
    }

    /**
     * Forwards the callback to the queue's clearCache; when the queue is null the action is never
     * run, so callers must not rely on it for required cleanup.
     */
    public void clearCache(Runnable action) {
        if (null != mRequestQueue) {
            mRequestQueue.clearCache(action);
        }
    }

    // 登录
    public void login(String userName, String passWord, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // The login request goes through the same cookie step as the rest, so it carries whatever
        // cookie is stored at that moment, or none while ConfigDao holds the logged-out marker.
        String url = getTestUrl("/api/user/login.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getLoginParams(userName,
                passWord), response, error);
        addToRequestQueue(req);
    }

    //获取我的培训
    public void getMyTraining(int currentTrainingType, int currentPage, int rows, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // Same endpoint as getHomeList and getHistoryList; the three differ only in the parameters
        // CommonDataHandler builds, here a training type plus page and row count.
        String url = getTestUrl("/api/grade/listMyGrade.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getMyTraining(currentTrainingType, currentPage, rows), response, error);
        addToRequestQueue(req);
    }

    //获取我的历史培训
    public void getMyTrainingHistory(long id, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // Pass the training id; the handler turns it into the body that gradeRecord.do expects.
        String url = getTestUrl("/api/grade/gradeRecord.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getMyHistoryTraining(id), response, error);
        addToRequestQueue(req);
    }

    //获取当前培训标题
    public void getTrainingTitle(long id, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // Reuses the same parameter builder as getMyTrainingHistory, so both endpoints receive an
        // identical body for the same id.
        String url = getTestUrl("/api/grade/gradeIndex.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getMyHistoryTraining(id), response, error);
        addToRequestQueue(req);
    }

    //获取我的培训详情
    public void getTrainingDetail(long trainingId, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/grade/gradeInfo.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getTrainingDetail(trainingId), response, error);
        addToRequestQueue(req);
    }

    //获取我的培训某一天的课程列表
    public void getTrainingClassList(long trainingId, int studyed, String status, int currentPage, int rows, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // Both overloads of getTrainingClassList call listGradeCourse.do; this one limits the list
        // to one training by adding trainingId to the paging and status filters.
        String url = getTestUrl("/api/grade/listGradeCourse.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getTrainingClassList(trainingId, studyed, status, currentPage, rows), response, error);
        addToRequestQueue(req);
    }

    //获取我的培训所有的课程的列表
    public void getTrainingClassList(int studyed, String status, int currentPage, int rows, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // Without a trainingId the handler builds the body from study state, status and paging
        // alone, which is what makes this the all-courses form.
        String url = getTestUrl("/api/grade/listGradeCourse.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getTrainingClassList(studyed, status, currentPage, rows), response, error);
        addToRequestQueue(req);
    }

    //获取培训班讯息(notice)
    public void getTrainingClassMessageList(long id, int currentPage, int pageSize, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/notice/listGradeNotice.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getTrainingClassMessageList(id, currentPage, pageSize), response, error);
        addToRequestQueue(req);
    }

    //获取培训老师的详情
    public void getTeacherDetails(long id, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/course/getAuthorIntroductionAndCourse.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getTeacherDetails(id), response, error);
        addToRequestQueue(req);
    }

    //获取个人资料
    public void getMineData(final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/user/userCenter.do");
        // Takes no arguments because the handler supplies the user id itself, in the same way
        // getInfoUnReadCount does with no arguments.
        CustomRequest req = new CustomRequest(url, mDHandler.getDataWithUserId(), response, error);
        addToRequestQueue(req);
    }

    //修改个人资料
    public void updateMineData(UserDataEntity user, UploadTask.UploadCallback callback) {
        // The profile is sent as multipart, presumably because the entity can carry the head
        // picture, so it bypasses addToRequestQueue and its cookie step; any session handling for
        // this call is left to UploadTask.
        String url = getTestUrl("/api/user/userConfigSave.do");
        Log.e("info", "data===" + user.getHeadPicpath());
        MultipartEntity m = mDHandler.updateMineData(user);
        Log.e("info", "entity===" + m.toString());
        // The result comes back through UploadCallback, not Volley listeners, so callers of this
        // method handle replies differently from every other method here.
        new UploadTask(m, callback).execute(url);
    }

    //获取培训的url地址
    public void getTrainingURL(long courseId, long gradeId, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/play/getView.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getTrainingURL(courseId, gradeId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 绑定设备接口
     *
     * @param userId
     * @param clientId
     * @param channelId
     * @param equipmentType
     * @param equipmentVersion
     * @param response
     * @param error
     */
    public void bind(long userId, String clientId, String channelId, int equipmentType, int equipmentVersion,
                     final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // The five device fields are passed to getBindParams in the order they are declared;
        // swapping channelId and clientId, both Strings, would compile and send the wrong values.
        String url = getTestUrl("/api/push/bind.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getBindParams(userId, clientId, channelId,
                equipmentType, equipmentVersion), response, error);
        addToRequestQueue(req);
    }

    /**
     * 首页
     *
     * @param response
     * @param error
     */
    public void home(final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/course/index.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getHomeParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 课程分类
     *
     * @param response
     * @param error
     */
    public void getCourseCls(final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/course/getCourseCatalog.do");
        // Catalog and logout both use getCommonNoParams, so these endpoints receive only whatever
        // the handler adds to every call.
        CustomRequest req = new CustomRequest(url, mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取课程列表
     *
     * @param catalogId
     * @param type
     * @param currentPage
     * @param response
     * @param error
     */
    public void getCourseList(long catalogId, int type, int currentPage, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/course/getCoursesList.do");
        // currentPage is the only paging value sent; the page size is whatever getCourseListParams
        // puts in the body.
        CustomRequest req = new CustomRequest(url, mDHandler.getCourseListParams(catalogId, type, currentPage), response, error);
        addToRequestQueue(req);
    }

    /**
     * 根据cwType获取课程列表
     */
    public void getCourseListCw(int cwType, int currentPage, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/course/getCourseListByCwType.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getCourseListCwParams(cwType, currentPage), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取二三级分类
     *
     * @param parentId
     * @param response
     * @param error
     */
    public void getCourseChildCls(long parentId, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/course/getCourseChildCatalog.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getCourseChildClaParams(parentId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取查询的课程列表
     *
     * @param text
     * @param id
     * @param currentPage
     * @param response
     * @param error
     */
    public void getSearchCourseList(String text, long id, int currentPage, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/course/getIndexQueryCoursesList.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getSearchCourseListParams(text, id, currentPage), response, error);
        addToRequestQueue(req);
    }

    /**
     * 检查更新
     *
     * @param versionCode
     * @param response
     * @param error
     */
    public void checkUpdate(int versionCode, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // The installed version code is sent, and the reply to onResponse is left to the caller to
        // compare against it.
        String url = getTestUrl("/api/update/updateAppVersion.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getVersionCodeParams(versionCode), response, error);
        addToRequestQueue(req);
    }

    /**
     * 退出登录
     *
     * @param response
     * @param error
     */
    public void logout(final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/user/loginOut.do");
        // Logging out here does not clear the cookie stored in ConfigDao; the request itself still
        // carries that cookie, and resetting the stored value is left to the caller.
        CustomRequest req = new CustomRequest(url, mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取收藏集合
     *
     * @param response
     * @param error
     */
    public void getCollectList(int currentPage, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/collection/listCollection.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getCollectListParams(currentPage), response, error);
        addToRequestQueue(req);
    }

    /**
     * 删除收藏
     *
     * @param id
     * @param courseId
     * @param response
     * @param error
     */
    public void deleteCollect(String id, String courseId, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/collection/deleteCollection.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getDelCollectListParams(id, courseId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 系统讯息或培训讯息列表
     *
     * @param noticeType
     * @param currentPage
     * @param response
     * @param error
     */
    public void getInfoList(int noticeType, int currentPage, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/notice/listNotice.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getInfoListParams(noticeType, currentPage), response, error);
        addToRequestQueue(req);
    }

    /**
     * 讯息详情
     *
     * @param typeId
     * @param id
     * @param gradeId
     * @param response
     * @param error
     */
    public void getInfoDetail(int typeId, long id, int gradeId, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/notice/detailNotice.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getInfoDetailParams(typeId, id, gradeId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 收藏课程
     *
     * @param id
     * @param response
     * @param error
     */
    public void goCollect(long id, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/collection/addCollection.do");
        CustomRequest req = new CustomRequest(url, mDHandler.goCollectParams(id), response, error);
        addToRequestQueue(req);
    }

    /**
     * 未读讯息数
     *
     * @param response
     * @param error
     */
    public void getInfoUnReadCount(final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/notice/noticeCount.do");
        // Same endpoint as the overload below; this form counts unread notices for the user across
        // all trainings, using the user-id-only body.
        CustomRequest req = new CustomRequest(url, mDHandler.getDataWithUserId(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 某培训班的未读讯息数
     *
     * @param gradeId
     * @param response
     * @param error
     */
    public void getInfoUnReadCount(long gradeId, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/notice/noticeCount.do");
        // Narrows the same count to one training by sending gradeId through getData instead of the
        // user-id body.
        CustomRequest req = new CustomRequest(url, mDHandler.getData(gradeId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 根据机构id获取子机构列表
     * @param orgId
     * @param response
     * @param error
     */
    public void getOrgList(long orgId, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/user/getOrgList.do");
        // Pass 0 or another root id as the server defines it; this method forwards orgId unchanged
        // and does no checking.
        CustomRequest req = new CustomRequest(url, mDHandler.getOrgList(orgId), response, error);
        addToRequestQueue(req);
    }

    /**
     * Passes all eight registration fields to CommonDataHandler.register in the same order they are
     * declared.
     */
    public void register(String userName, String userPhone, String userPassword, String userRealName, String userIdCode,
                        long orgId, String orgName, String orgCode, final Response.Listener<JSONObject> response, final Response.ErrorListener error)
    {
        String url = getTestUrl("/api/user/register.do");
        // Passwords and the id code go in the request body as built by the handler; nothing here
        // encodes or checks them.
        CustomRequest req = new CustomRequest(url, mDHandler.register(userName,userPhone,userPassword,userRealName,userIdCode,
                orgId, orgName, orgCode), response, error);
        addToRequestQueue(req);
    }

    /**
     * First step of password reset: it asks for a security code for this user name and phone, and
     * changePwd must then be called with the code received.
     */
    public void getFindPwdSeccode(String userName, String userPhone, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        String url = getTestUrl("/api/user/getFindPwdSeccode.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getFindPwdSeccode(userName, userPhone), response, error);
        addToRequestQueue(req);
    }

    public void changePwd(String userPhone, String seccode, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // The path is "changPwd.do" exactly as written; the server route must match this spelling.
        String url = getTestUrl("/api/user/changPwd.do");
        // The server checks the code against the one it sent for this phone number.
        CustomRequest req = new CustomRequest(url, mDHandler.changePwd(userPhone, seccode), response, error);
        addToRequestQueue(req);
    }

    public void getHomeList(final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // Takes no paging arguments, so the handler's getHomeList decides which page and size the
        // home screen gets from listMyGrade.do.
        String url = getTestUrl("/api/grade/listMyGrade.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getHomeList(), response, error);
        addToRequestQueue(req);
    }

    public void getHistoryList(int currentPage, final Response.Listener<JSONObject> response, final Response.ErrorListener error) {
        // Pages through the same listMyGrade.do endpoint; getHistoryList in the handler is what
        // marks the request as past trainings.
        String url = getTestUrl("/api/grade/listMyGrade.do");
        CustomRequest req = new CustomRequest(url, mDHandler.getHistoryList(currentPage), response, error);
        addToRequestQueue(req);
    }


    /**
     * Kept as a nested class so that loading CommonEngine does not create the instance; sEngine is
     * built on the first getInstance call.
     */
    private static class EngineHolder {
        private static CommonEngine sEngine = new CommonEngine();
    }
}
