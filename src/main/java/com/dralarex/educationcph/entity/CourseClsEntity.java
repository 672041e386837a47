/*
 * One catalogue node, shared by the top-level and child catalogue lists: an id in courseSortId and
 * a name to show.
 */
package com.dralarex.educationcph.entity;

/**
 * 课程分类
 */
public class CourseClsEntity extends BaseEntity
{
    private static final long serialVersionUID = 8425420379668713185L;

    private long courseSortId;
    private String name;

    public long getCourseSortId()
    {
        return courseSortId;
    }

    public void setCourseSortId(long courseSortId)
    {
        this.courseSortId = courseSortId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
