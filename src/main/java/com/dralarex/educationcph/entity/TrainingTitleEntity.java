/*
 * Header data for a training class page, carrying only the class name, which is null if absent.
 */
package com.dralarex.educationcph.entity;

/**
 * 培训班信息头部 (gradeIndex.do)
 */
public class TrainingTitleEntity extends BaseEntity
{
    private static final long serialVersionUID = 1455230900394280754L;

    private String gradeName;

    public String getGradeName()
    {
        return gradeName;
    }

    public void setGradeName(String gradeName)
    {
        this.gradeName = gradeName;
    }
}
