/*
 * Wrapper that the favourites reply maps onto; HomeController passes on only its page, never this
 * object.
 */
package com.dralarex.educationcph.entity;

/**
 * 收藏列表 (listCollection.do)
 */
public class CollectPageEntity extends BaseEntity
{
    private static final long serialVersionUID = -2607742253348245619L;

    private CollectListEntity page;

    public CollectListEntity getPage()
    {
        return page;
    }

    public void setPage(CollectListEntity page)
    {
        this.page = page;
    }
}
