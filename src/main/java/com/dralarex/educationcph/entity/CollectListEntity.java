/*
 * One page of favourites, the object HomeController.getCollectList delivers on success: a total
 * and the rows.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 收藏分页
 */
public class CollectListEntity extends BaseEntity
{
    private static final long serialVersionUID = -300621505260660505L;

    private int total;
    /**
     * null when the reply has no list field.
     */
    private List<CllectEntity> list;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<CllectEntity> getList()
    {
        return list;
    }

    public void setList(List<CllectEntity> list)
    {
        this.list = list;
    }
}
