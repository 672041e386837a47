/*
 * Wrapper for the user's training class list that reuses HomeListBean.PageBean as its single page
 * field, so this list has the same paging shape as the home list.
 */
package com.dralarex.educationcph.entity;

/**
 * 我的培训班 (listMyGrade.do)
 */
public class TrainingPageEntity extends BaseEntity
{
    private static final long serialVersionUID = -3183964541499413088L;

    private HomeListBean.PageBean page;

    public HomeListBean.PageBean getPage()
    {
        return page;
    }

    public void setPage(HomeListBean.PageBean page)
    {
        this.page = page;
    }
}
