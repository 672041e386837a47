/*
 * Data for one home-page carousel item: a plain bean whose private fields are filled through the
 * setters and read back through the getters, with no logic of its own.
 */
package com.dralarex.educationcph.entity;

/**
 * 首页轮播图
 */
public class HomeTopPicEntity extends BaseEntity
{
    private static final long serialVersionUID = 6483907232851667619L;

    /**
     * Id of the course the item points to; as a primitive long it reads 0 when never set, so 0
     * cannot be told apart from a missing id.
     */
    private long courseId;
    private String title;
    /**
     * Two separate image strings are kept: titlePicture and coursePic are stored independently and
     * returned unchanged.
     */
    private String titlePicture;
    private String coursePic;
    private String courseName;
    /**
     * Primitive int kept exactly as given; it reads 0 when absent.
     */
    private int courseStatus;

    public long getCourseId()
    {
        return courseId;
    }

    public void setCourseId(long courseId)
    {
        this.courseId = courseId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitlePicture()
    {
        return titlePicture;
    }

    public void setTitlePicture(String titlePicture)
    {
        this.titlePicture = titlePicture;
    }

    public String getCoursePic()
    {
        return coursePic;
    }

    public void setCoursePic(String coursePic)
    {
        this.coursePic = coursePic;
    }

    public String getCourseName()
    {
        return courseName;
    }

    public void setCourseName(String courseName)
    {
        this.courseName = courseName;
    }

    public int getCourseStatus()
    {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus)
    {
        this.courseStatus = courseStatus;
    }
}
