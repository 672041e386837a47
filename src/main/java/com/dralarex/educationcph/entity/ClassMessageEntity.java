/*
 * Bean for one notice row inside ClassMessagePageEntity.list, filled from the reply's JSON by
 * field name.
 */
package com.dralarex.educationcph.entity;

/**
 * 讯息 (noticeType: 1 系统讯息, 2 培训讯息)
 */
public class ClassMessageEntity extends BaseEntity
{
    private static final long serialVersionUID = 8055242491413167214L;

    private long id;
    private String newsTitle;
    private long createTime;
    /**
     * Kept as the int the server sends; no values are interpreted here.
     */
    private int isRead;
    private int noticeType;
    /**
     * long here while HomeListBean rows use int, so moving a gradeId between them needs a cast.
     */
    private long gradeId;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getNewsTitle()
    {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle)
    {
        this.newsTitle = newsTitle;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public int getIsRead()
    {
        return isRead;
    }

    public void setIsRead(int isRead)
    {
        this.isRead = isRead;
    }

    public int getNoticeType()
    {
        return noticeType;
    }

    public void setNoticeType(int noticeType)
    {
        this.noticeType = noticeType;
    }

    public long getGradeId()
    {
        return gradeId;
    }

    public void setGradeId(long gradeId)
    {
        this.gradeId = gradeId;
    }
}
