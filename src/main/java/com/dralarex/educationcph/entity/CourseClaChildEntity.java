/*
 * Child catalogue reply that HomeController.getCourseChildCls delivers whole; its list uses
 * CourseClsEntity, the same element type as the top-level catalogue.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 课程二三级分类 (getCourseChildCatalog.do)
 */
public class CourseClaChildEntity extends BaseEntity
{
    private static final long serialVersionUID = -5590891955036042153L;

    private List<CourseClsEntity> courseChildCatalogList;

    public List<CourseClsEntity> getCourseChildCatalogList()
    {
        return courseChildCatalogList;
    }

    public void setCourseChildCatalogList(List<CourseClsEntity> courseChildCatalogList)
    {
        this.courseChildCatalogList = courseChildCatalogList;
    }
}
