/*
 * Top-level catalogue reply that HomeController.getCourseCls delivers whole; its list is null when
 * the reply lacks courseCatalogList.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 课程一级分类 (getCourseCatalog.do)
 */
public class CourseClaListEntity extends BaseEntity
{
    private static final long serialVersionUID = 8959092077190536916L;

    private List<CourseClsEntity> courseCatalogList;

    public List<CourseClsEntity> getCourseCatalogList()
    {
        return courseCatalogList;
    }

    public void setCourseCatalogList(List<CourseClsEntity> courseCatalogList)
    {
        this.courseCatalogList = courseCatalogList;
    }
}
