/*
 * Adds nothing but its own serialVersionUID; every field and accessor is inherited unchanged from
 * HomeNewCourseEntity.
 */
package com.dralarex.educationcph.entity;

/**
 * 用户正在学习的课程 (same fields as HomeNewCourseEntity)
 */
public class HomeUserCourseEntity extends HomeNewCourseEntity
{
    private static final long serialVersionUID = -7143857966347832486L;
}
