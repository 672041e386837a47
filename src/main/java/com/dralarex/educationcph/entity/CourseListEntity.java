/*
 * One page of courses inside CoursePageEntity, holding a total and rows that reuse
 * HomeNewCourseEntity, the element type of HomeEntity's new-course list.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 课程分页
 */
public class CourseListEntity extends BaseEntity
{
    private static final long serialVersionUID = -4101403485115225221L;

    private int total;
    private List<HomeNewCourseEntity> list;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<HomeNewCourseEntity> getList()
    {
        return list;
    }

    public void setList(List<HomeNewCourseEntity> list)
    {
        this.list = list;
    }
}
