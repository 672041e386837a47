/*
 * Start and end of a finished training class, kept as raw long values; any turning of them into
 * readable dates is left to the caller.
 */
package com.dralarex.educationcph.entity;

/**
 * 已结束培训班信息 (gradeRecord.do)
 */
public class TrainingDateEntity extends BaseEntity
{
    private static final long serialVersionUID = 2435245223872214022L;

    /**
     * Both values default to 0 when absent, and callers should not take 0 for a real value.
     */
    private long startDate;
    private long endDate;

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
}
