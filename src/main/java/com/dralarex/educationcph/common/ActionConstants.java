/*
 * Holds the server-relative request paths the app calls, each starting with "/" and ending in
 * ".do", so a host address has to be put in front of one before a request can go out. As interface
 * fields they are implicitly public, static and final, and any class can read them directly.
 * NO_LOGIN is the text "601" held as a String, so any check against it has to be a string
 * comparison, not a numeric one.
 */
package com.dralarex.educationcph.common;

/**
 * 常用常量定义
 */
public interface ActionConstants {


    /**
     * The only path named with a URL_ prefix instead of ACTION_; its value has the same relative
     * form as the rest, under /api/push/.
     */
    String URL_BIND_CLIENT="/api/push/bind.do";//推送
    /**
     * 登录
     */
    String ACTION_REQ_LOGIN_USER = "/api/user/login.do";
    /**
     * 验证码
     */
    String ACTION_GETYANZHENG = "/api/user/getFindPwdSeccode.do";
    /**
     * 注册
     */
    String ACTION_REGISTER = "/api/user/register.do";
    /**
     * 修改密码
     */
    String ACTION_CHANGEPWD = "/api/user/changPwd.do";
    /**
     * 注销
     */
    String ACTION_REQ_LOGOUT_USER = "/api/user/loginOut.do";

    /**
     * 检查更新
     */
    String ACTION_REQ_CHECK_UPDATE = "/api/update/updateAppVersion.do";

    /**
     * 首页
     */
    String ACTION_REQ_HOME = "/api/course/index.do";
    /**
     * 课程列表
     */
    String ACTION_REQ_COURSE_LIST = "/api/course/getCoursesList.do";

    /**
     * 课程列表--选修，必修
     */
    String ACTION_REQ_COURSE_LIST_CW = "/api/course/getCourseListByCwType.do";

    /**
     * 课程分类
     */
    String ACTION_REQ_COURSE_CLA = "/api/course/getCourseCatalog.do";
    /**
     * Sub-catalog path without a doc comment of its own; it shares the /api/course/ prefix with
     * the catalog path above it.
     */
    String ACTION_REQ_COURSE_CHILD_CLA = "/api/course/getCourseChildCatalog.do";
    /**
     * 搜索列表
     */
    String ACTION_REQ_COURSE_SEARCH_LIST = "/api/course/getIndexQueryCoursesList.do";
    /**
     * 收藏列表
     */
    String ACTION_REQ_COLLECT = "/api/collection/listCollection.do";
    /**
     * 删除收藏
     */
    String ACTION_REQ_DEL_COLLECT = "/api/collection/deleteCollection.do";
    /**
     * 新闻公告列表
     */
    String ACTION_REQ_INFO_LIST = "/api/notice/listNotice.do";
    /**
     * 新闻公告详情
     */
    String ACTION_REQ_INFO_DETAIL = "/api/notice/detailNotice.do";
    /**
     * 添加收藏
     */
    String ACTION_REQ_GO_COLLECT = "/api/collection/addCollection.do";

    /**
     * 我的
     */
    String ACTION_MINE = "/api/user/userCenter.do";
    /**
     * 修改我的信息
     */
    String ACTION_UPDATE_MINE = "/api/user/userConfigSave.do";

    /**
     * 老师详情
     */
    String ACTION_TEACHER_DETAILS = "/api/course/getAuthorIntroductionAndCourse.do";
    /**
     * 获取指定机构列表
     */
    String ACTION_GET_ORGLIST = "/api/user/getOrgList.do";

    /**
     * 培训信息
     */
    String ACTION_TRAINING_TITLE = "/api/grade/gradeIndex.do";


    /**
     * 我的班级
     */
    String ACTION_MY_TRAINING = "/api/grade/listMyGrade.do";


    /**
     * 培训详情
     */
    String ACTION_TRAINING_DETAIL = "/api/grade/gradeInfo.do";

    /*
     * 课程列表(班级)
     */
    String ACTION_TRAINING_CLASS_LIST = "/api/grade/listGradeCourse.do";


    /*
     * 班级通知
     */
    String ACTION_TRAINING_CLASS_MESSAGE_LIST = "/api/notice/listGradeNotice.do";


    /**
     * 我的历史班级
     */
    String ACTION_MY_HISTORY_TRAINING = "/api/grade/gradeRecord.do";

    /*
 * 消息提示
 */
    String ACTION_INFO_UNREADCOUNT = "/api/notice/noticeCount.do";

    /**
     * 开始学习
     */
    String ACTION_TRAINING_URL = "/api/play/getView.do";

    /**
     * 未登录
     */
    String NO_LOGIN = "601";
}
