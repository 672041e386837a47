/*
 * One page of notices as NewsController.getInfoList delivers it on success: a total for paging and
 * the rows in list.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 讯息分页
 */
public class ClassMessagePageEntity extends BaseEntity
{
    private static final long serialVersionUID = -3331989811624061882L;

    private int total;
    /**
     * Stays null when the reply has no list field, since nothing initialises it.
     */
    private List<ClassMessageEntity> list;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<ClassMessageEntity> getList()
    {
        return list;
    }

    public void setList(List<ClassMessageEntity> list)
    {
        this.list = list;
    }
}
