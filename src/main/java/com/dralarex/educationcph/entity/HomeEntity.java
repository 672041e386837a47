/*
 * Home screen reply that HomeController.home delivers whole: three independent lists, each null
 * when its field is absent from the reply.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 首页数据 (index.do)
 */
public class HomeEntity extends BaseEntity
{
    private static final long serialVersionUID = -4753071964763081069L;

    private List<HomeTopPicEntity> tpxwList;
    /**
     * Shares HomeNewCourseEntity with CourseListEntity, so a change to that class affects both
     * replies.
     */
    private List<HomeNewCourseEntity> topNewCourseList;
    private List<HomeUserCourseEntity> studyingCourseUserList;

    public List<HomeTopPicEntity> getTpxwList()
    {
        return tpxwList;
    }

    public void setTpxwList(List<HomeTopPicEntity> tpxwList)
    {
        this.tpxwList = tpxwList;
    }

    public List<HomeNewCourseEntity> getTopNewCourseList()
    {
        return topNewCourseList;
    }

    public void setTopNewCourseList(List<HomeNewCourseEntity> topNewCourseList)
    {
        this.topNewCourseList = topNewCourseList;
    }

    public List<HomeUserCourseEntity> getStudyingCourseUserList()
    {
        return studyingCourseUserList;
    }

    public void setStudyingCourseUserList(List<HomeUserCourseEntity> studyingCourseUserList)
    {
        this.studyingCourseUserList = studyingCourseUserList;
    }
}
