/*
 * One course in a lecturer's course list, holding only its id and name; TeacherActivityEntity
 * keeps a list of these.
 */
package com.dralarex.educationcph.entity;

/**
 * 讲师的课程
 */
public class TeacherClassEntity extends BaseEntity
{
    private static final long serialVersionUID = -8023186596105452985L;

    /**
     * Primitive long, so a course without an id reads 0.
     */
    private long courseId;
    private String courseName;

    public long getCourseId()
    {
        return courseId;
    }

    public void setCourseId(long courseId)
    {
        this.courseId = courseId;
    }

    public String getCourseName()
    {
        return courseName;
    }

    public void setCourseName(String courseName)
    {
        this.courseName = courseName;
    }
}
