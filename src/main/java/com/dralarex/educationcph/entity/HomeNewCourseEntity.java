/*
 * Holds one course entry as plain fields with getters and setters and no logic; the block comment
 * below gives the meaning of most keys. Numeric ids and dates sit beside values kept as text, so a
 * consumer must know each field's type before comparing or computing with it.
 */
package com.dralarex.educationcph.entity;

public class HomeNewCourseEntity extends BaseEntity
{

    /**
     * A fixed serialVersionUID keeps Java serialization from deriving a new id whenever fields
     * change.
     */
    private static final long serialVersionUID = -6735687059771540319L;
    /*
     * "code":课程Id "name":名称 "source":来源 "provider":提供者 "overDueDate":过期时间 "extName":
     * 扩展名 "pathName":路径 "author": 创建者 "authorName": 创建者名字 "pathImg":图片名路径
     * "courseCatalog": 课程类别ID "courseCatalogName": 课程类别名称 "studyType": 学习形式
     * "credit": 学分 "creditf": 免修学分 "monitorTime":监测时长 "graduateCondition":合格标准
     * "courseState":课程状态 （0、未审核/未通过 1、已通过） "creator":创建人 "creatorName":创建人名字
     * "createDate":创建时间 "indexhtml"：index.html ：首个Html课件 "description":课程介绍
     */
    private String code;
    private String name;
    private String source;
    private String provider;
    /**
     * overDueDate and createDate are longs, while publishDate is a String, so publishDate must be
     * converted before the three can be compared.
     */
    private long   overDueDate;
    private String extName;
    private String pathName;
    /**
     * author is a long id, kept apart from authorId. authorName holds the display text.
     */
    private long   author;
    private long   authorId;
    private String authorName;
    private String pathImg;
    private String courseCatalog;
    private String courseCatalogName;
    private String studyType;
    /**
     * credit and credit_f are strings, so totals need parsing first. Joining "1.5" and "2" as
     * strings gives "1.52", not 3.5.
     */
    private String credit;
    private String credit_f;
    private String monitorTime;
    private String graduateCondition;
    /**
     * courseState is text, so the status values listed above arrive as strings such as "0" and "1"
     * and must be compared as strings.
     */
    private String courseState;
    private String creator;
    private String creatorName;
    private long   createDate;
    private String indexhtml;
    private String description;
    /**
     * isPublish and isMonitor are strings rather than booleans, so their values are compared as
     * text.
     */
    private String isPublish;
    private String isMonitor;
    private String publishDate;
    /**
     * price, pxorderNum and clickNum are strings. Ordering by them as text is lexicographic, so
     * "10" sorts before "9" unless they are parsed to numbers first.
     */
    private String price;
    private String pxorderNum; // 课程排序
    private String clickNum;
    private String durationTime; // 课程时长 xx天:xx小时
    /**
     * duration and durationTime are independent fields; setting one leaves the other unchanged.
     */
    private long duration;// 时长(long
    private String version;
    /**
     * courseId is an int here, and its getter and setter use int, while code holds the course id
     * as text.
     */
    private int  courseId;
    /**
     * iscollected is an int rather than a boolean, so callers test it by numeric value.
     */
    private int iscollected;
    private int cwType;
    
    /**
     * courseStatus is an int kept separate from the text field courseState; the two are set
     * independently.
     */
    private int courseStatus;
    /**
     * 课程类型
     */
    private int courseType;
    
    
    public int getCourseStatus()
    {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus)
    {
        this.courseStatus = courseStatus;
    }

    public long getAuthorId()
    {
        return authorId;
    }

    public void setAuthorId(long authorId)
    {
        this.authorId = authorId;
    }

    public int getCourseId()
    {
        return courseId;
    }

    public void setCourseId(int courseId)
    {
        this.courseId = courseId;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    public long getOverDueDate()
    {
        return overDueDate;
    }

    public void setOverDueDate(long overDueDate)
    {
        this.overDueDate = overDueDate;
    }

    public String getExtName()
    {
        return extName;
    }

    public void setExtName(String extName)
    {
        this.extName = extName;
    }

    public String getPathName()
    {
        return pathName;
    }

    public void setPathName(String pathName)
    {
        this.pathName = pathName;
    }

    public long getAuthor()
    {
        return author;
    }

    public void setAuthor(long author)
    {
        this.author = author;
    }

    public String getAuthorName()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public String getPathImg()
    {
        return pathImg;
    }

    public void setPathImg(String pathImg)
    {
        this.pathImg = pathImg;
    }

    public String getCourseCatalog()
    {
        return courseCatalog;
    }

    public void setCourseCatalog(String courseCatalog)
    {
        this.courseCatalog = courseCatalog;
    }

    public String getCourseCatalogName()
    {
        return courseCatalogName;
    }

    public void setCourseCatalogName(String courseCatalogName)
    {
        this.courseCatalogName = courseCatalogName;
    }

    public String getStudyType()
    {
        return studyType;
    }

    public void setStudyType(String studyType)
    {
        this.studyType = studyType;
    }

    public String getCredit()
    {
        return credit;
    }

    public void setCredit(String credit)
    {
        this.credit = credit;
    }

    public String getCredit_f()
    {
        return credit_f;
    }

    public void setCredit_f(String credit_f)
    {
        this.credit_f = credit_f;
    }

    public String getMonitorTime()
    {
        return monitorTime;
    }

    public void setMonitorTime(String monitorTime)
    {
        this.monitorTime = monitorTime;
    }

    public String getGraduateCondition()
    {
        return graduateCondition;
    }

    public void setGraduateCondition(String graduateCondition)
    {
        this.graduateCondition = graduateCondition;
    }

    public String getCourseState()
    {
        return courseState;
    }

    public void setCourseState(String courseState)
    {
        this.courseState = courseState;
    }

    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    public String getCreatorName()
    {
        return creatorName;
    }

    public void setCreatorName(String creatorName)
    {
        this.creatorName = creatorName;
    }

    public long getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(long createDate)
    {
        this.createDate = createDate;
    }

    public String getIndexhtml()
    {
        return indexhtml;
    }

    public void setIndexhtml(String indexhtml)
    {
        this.indexhtml = indexhtml;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Static accessor that returns the constant and reads no instance state.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getIsPublish()
    {
        return isPublish;
    }

    public void setIsPublish(String isPublish)
    {
        this.isPublish = isPublish;
    }

    public String getIsMonitor()
    {
        return isMonitor;
    }

    public void setIsMonitor(String isMonitor)
    {
        this.isMonitor = isMonitor;
    }

    public String getPublishDate()
    {
        return publishDate;
    }

    public void setPublishDate(String publishDate)
    {
        this.publishDate = publishDate;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getPxorderNum()
    {
        return pxorderNum;
    }

    public void setPxorderNum(String pxorderNum)
    {
        this.pxorderNum = pxorderNum;
    }

    public String getClickNum()
    {
        return clickNum;
    }

    public void setClickNum(String clickNum)
    {
        this.clickNum = clickNum;
    }

    public String getDurationTime()
    {
        return durationTime;
    }

    public void setDurationTime(String durationTime)
    {
        this.durationTime = durationTime;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public int getIscollected()
    {
        return iscollected;
    }

    public void setIscollected(int iscollected)
    {
        this.iscollected = iscollected;
    }

    public int getCwType()
    {
        return cwType;
    }

    public void setCwType(int cwType)
    {
        this.cwType = cwType;
    }

    /**
     * courseType, cwType and courseStatus are all plain int codes with no validation in their
     * setters, so any int is accepted.
     */
    public int getCourseType()
    {
        return courseType;
    }

    public void setCourseType(int courseType)
    {
        this.courseType = courseType;
    }
}
