/*
 * Carries the details of one course as plain fields with getters and setters and no logic. The
 * fields cover status and type codes, id and name, author names, picture paths, time strings,
 * score and progress text.
 */
package com.dralarex.educationcph.entity;

public class DetailClassEntity extends BaseEntity
{
    /**
     * Status and type are int codes; this class defines no named values for them.
     */
    private int    courseStatus;
    /**
     * Time, duration, score and percentage values are stored as strings, so callers must parse
     * them before any arithmetic; nothing here converts them.
     */
    private String courseTimeLong;
    private String coursePic;
    /**
     * authorName and courseAuthorName are separate fields, as are coursePic and courseImgPath.
     * Each is set and read independently of its pair.
     */
    private String authorName;
    private int    courseType;
    private long   courseId;
    private String courseName;
    private String durationTime;
    private String f_score;
    private String courseImgPath;
    private String percentStr;
    private String courseAuthorName;
    
    public int getCourseStatus()
    {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus)
    {
        this.courseStatus = courseStatus;
    }

    public String getCourseTimeLong()
    {
        return courseTimeLong;
    }

    public void setCourseTimeLong(String courseTimeLong)
    {
        this.courseTimeLong = courseTimeLong;
    }

    public String getCoursePic()
    {
        return coursePic;
    }

    public void setCoursePic(String coursePic)
    {
        this.coursePic = coursePic;
    }

    public String getAuthorName()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public int getCourseType()
    {
        return courseType;
    }

    public void setCourseType(int courseType)
    {
        this.courseType = courseType;
    }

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

    public String getDurationTime()
    {
        return durationTime;
    }

    public void setDurationTime(String durationTime)
    {
        this.durationTime = durationTime;
    }

    /**
     * Accessor names mirror the underscored field name f_score.
     */
    public String getF_score()
    {
        return f_score;
    }

    public void setF_score(String f_score)
    {
        this.f_score = f_score;
    }

    public String getCourseImgPath()
    {
        return courseImgPath;
    }

    public void setCourseImgPath(String courseImgPath)
    {
        this.courseImgPath = courseImgPath;
    }

    public String getPercentStr()
    {
        return percentStr;
    }

    public void setPercentStr(String percentStr)
    {
        this.percentStr = percentStr;
    }

    public String getCourseAuthorName()
    {
        return courseAuthorName;
    }

    public void setCourseAuthorName(String courseAuthorName)
    {
        this.courseAuthorName = courseAuthorName;
    }
}
