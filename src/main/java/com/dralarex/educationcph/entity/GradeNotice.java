/*
 * Wrapper that both notice list replies map onto; NewsController.getInfoList delivers only its
 * page, never this object.
 */
package com.dralarex.educationcph.entity;

/**
 * 讯息列表 (listGradeNotice.do, listNotice.do)
 */
public class GradeNotice extends BaseEntity
{
    private static final long serialVersionUID = -2231805589589693303L;

    private ClassMessagePageEntity page;

    public ClassMessagePageEntity getPage()
    {
        return page;
    }

    public void setPage(ClassMessagePageEntity page)
    {
        this.page = page;
    }
}
