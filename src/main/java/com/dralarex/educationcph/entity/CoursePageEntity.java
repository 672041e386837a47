/*
 * Wrapper that the course list and search replies map onto; unlike the favourites wrapper,
 * HomeController delivers it whole, so callers unwrap page.
 */
package com.dralarex.educationcph.entity;

/**
 * 课程列表 (getCoursesList.do, getCourseListByCwType.do, getIndexQueryCoursesList.do)
 */
public class CoursePageEntity extends BaseEntity
{
    private static final long serialVersionUID = -2883488646782965045L;

    private CourseListEntity page;

    public CourseListEntity getPage()
    {
        return page;
    }

    public void setPage(CourseListEntity page)
    {
        this.page = page;
    }
}
