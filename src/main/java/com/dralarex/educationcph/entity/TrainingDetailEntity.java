/*
 * Details of one training class: its name, a description, start and end as raw long values, and
 * four credit figures. The credits are strings, so comparing the user's earned amounts with the
 * required and optional targets means parsing them in the caller. The caller must then handle null
 * or non-numeric text.
 */
package com.dralarex.educationcph.entity;

/**
 * 培训班详细信息 (gradeInfo.do)
 */
public class TrainingDetailEntity extends BaseEntity
{
    private static final long serialVersionUID = -1510916631353932079L;

    private String gradeName;
    private String description;
    /**
     * Primitive longs, so missing dates read 0.
     */
    private long startDate;
    private long endDate;
    /**
     * Target credits for the class, paired with the user's earned figures below.
     */
    private String requiredCredit;
    private String optionalCredit;
    /**
     * The user's earned amounts, to be set against requiredCredit and optionalCredit; as strings
     * they may be null.
     */
    private String userRequiredCredit;
    private String userOptionalCredit;

    public String getGradeName()
    {
        return gradeName;
    }

    public void setGradeName(String gradeName)
    {
        this.gradeName = gradeName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public long getStartDate()
    {
        return startDate;
    }

    public void setStartDate(long startDate)
    {
        this.startDate = startDate;
    }

    public long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(long endDate)
    {
        this.endDate = endDate;
    }

    public String getRequiredCredit()
    {
        return requiredCredit;
    }

    public void setRequiredCredit(String requiredCredit)
    {
        this.requiredCredit = requiredCredit;
    }

    public String getOptionalCredit()
    {
        return optionalCredit;
    }

    public void setOptionalCredit(String optionalCredit)
    {
        this.optionalCredit = optionalCredit;
    }

    public String getUserRequiredCredit()
    {
        return userRequiredCredit;
    }

    public void setUserRequiredCredit(String userRequiredCredit)
    {
        this.userRequiredCredit = userRequiredCredit;
    }

    public String getUserOptionalCredit()
    {
        return userOptionalCredit;
    }

    public void setUserOptionalCredit(String userOptionalCredit)
    {
        this.userOptionalCredit = userOptionalCredit;
    }
}
