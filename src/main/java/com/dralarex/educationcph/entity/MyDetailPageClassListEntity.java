/*
 * Wrapper whose only field holds the class course list as a DetailClassListEntity; callers unwrap
 * it through getPage() and must handle null.
 */
package com.dralarex.educationcph.entity;

/**
 * 培训班课程列表 (listGradeCourse.do)
 */
public class MyDetailPageClassListEntity extends BaseEntity
{
    private static final long serialVersionUID = -8477354424889146726L;

    private DetailClassListEntity page;

    public DetailClassListEntity getPage()
    {
        return page;
    }

    public void setPage(DetailClassListEntity page)
    {
        this.page = page;
    }
}
