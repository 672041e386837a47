/*
 * Lecturer detail reply with two parts: an Author holding the lecturer's profile strings, and a
 * list of that lecturer's courses as TeacherClassEntity items. Both are plain references filled by
 * the setters, and either stays null if never set, so a screen showing the page should check both.
 * Author is a static nested class, so it can be created without an outer instance.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 讲师详情 (getAuthorIntroductionAndCourse.do)
 */
public class TeacherActivityEntity extends BaseEntity
{
    private static final long serialVersionUID = 802417392865599592L;

    /**
     * Null until set; it holds all the profile text for the page.
     */
    private Author author;
    /**
     * The setter stores the caller's list reference without copying it, so later changes through
     * that reference show here too.
     */
    private List<TeacherClassEntity> authorCourseList;

    public Author getAuthor()
    {
        return author;
    }

    public void setAuthor(Author author)
    {
        this.author = author;
    }

    public List<TeacherClassEntity> getAuthorCourseList()
    {
        return authorCourseList;
    }

    public void setAuthorCourseList(List<TeacherClassEntity> authorCourseList)
    {
        this.authorCourseList = authorCourseList;
    }

    /**
     * 讲师
     */
    public static class Author extends BaseEntity
    {
        private static final long serialVersionUID = -4865806247958247708L;

        /**
         * Stored and returned unchanged like the other Author strings.
         */
        private String zc;
        private String authorDes;
        private String authorName;
        /**
         * Independent of OrgListEntity's orgName; here it is a plain string on the lecturer.
         */
        private String orgName;
        private String authorPhoto;

        public String getZc()
        {
            return zc;
        }

        public void setZc(String zc)
        {
            this.zc = zc;
        }

        public String getAuthorDes()
        {
            return authorDes;
        }

        public void setAuthorDes(String authorDes)
        {
            this.authorDes = authorDes;
        }

        public String getAuthorName()
        {
            return authorName;
        }

        public void setAuthorName(String authorName)
        {
            this.authorName = authorName;
        }

        public String getOrgName()
        {
            return orgName;
        }

        public void setOrgName(String orgName)
        {
            this.orgName = orgName;
        }

        public String getAuthorPhoto()
        {
            return authorPhoto;
        }

        public void setAuthorPhoto(String authorPhoto)
        {
            this.authorPhoto = authorPhoto;
        }
    }
}
