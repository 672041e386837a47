/*
 * Holds one collected course record as plain fields with getters and setters and no logic. The
 * fields cover course identity and status, author, dates, durations, cover image path, the owning
 * user and a check flag.
 */
package com.dralarex.educationcph.entity;

public class CllectEntity extends BaseEntity
{
    /**
     * A fixed serialVersionUID keeps Java serialization from deriving a new id whenever fields
     * change.
     */
    private static final long serialVersionUID = 8013496514350766014L;
    private String author;
    private long authorId;
    private String authorName;
    private long courseId;
    private String courseName;
    private int courseStatus;
    /**
     * createDate and publishDate are longs, while durationTime keeps a preformatted string beside
     * the numeric duration.
     */
    private long createDate;
    private int cwType;
    private long duration;
    private String coursecatalogname;
    private String version;
    private long publishDate;
    /**
     * Defaults to false for a new object until setIscheck is called.
     */
    private boolean ischeck ;
    private long courseDuration;
    private String durationTime;
    private String pathImg;
    /**
     * userId, userConId and courseId are separate longs, each with its own getter and setter.
     */
    private long userId;
    private long userConId;
    private long studyTimeLong;
	
    public int getCourseStatus()
    {
        return courseStatus;
    }
    public void setCourseStatus(int courseStatus)
    {
        this.courseStatus = courseStatus;
    }
    public String getAuthorName()
    {
        return authorName;
    }
    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }
    public long getUserConId()
    {
        return userConId;
    }
    public void setUserConId(long userConId)
    {
        this.userConId = userConId;
    }
    public String getVersion()
    {
        return version;
    }
    public void setVersion(String version)
    {
        this.version = version;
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
    public long getUserId()
    {
        return userId;
    }
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
    public String getAuthor()
    {
        return author;
    }
    public void setAuthor(String author)
    {
        this.author = author;
    }
    public long getCreateDate()
    {
        return createDate;
    }
    public void setCreateDate(long createDate)
    {
        this.createDate = createDate;
    }
    public long getPublishDate()
    {
        return publishDate;
    }
    public void setPublishDate(long publishDate)
    {
        this.publishDate = publishDate;
    }
    public long getDuration()
    {
        return duration;
    }
    public void setDuration(long duration)
    {
        this.duration = duration;
    }
    public String getCoursecatalogname()
    {
        return coursecatalogname;
    }
    public void setCoursecatalogname(String coursecatalogname)
    {
        this.coursecatalogname = coursecatalogname;
    }
	public String getPathImg() {
		return pathImg;
	}
	public void setPathImg(String pathImg) {
		this.pathImg = pathImg;
	}
	public long getStudyTimeLong() {
		return studyTimeLong;
	}
	public void setStudyTimeLong(long studyTimeLong) {
		this.studyTimeLong = studyTimeLong;
	}
	/**
	 * Static accessor that returns the constant and reads no instance state.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
    /**
     * Accessor names follow the field name literally, so the boolean ischeck is read through
     * isIscheck.
     */
    public boolean isIscheck() {
		return ischeck;
	}
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
	public int getCwType() {
		return cwType;
	}
	public void setCwType(int cwType) {
		this.cwType = cwType;
	}
	public long getAuthorId() {
		return authorId;
	}
	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}
	public String getDurationTime() {
		return durationTime;
	}
	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
	}
}
