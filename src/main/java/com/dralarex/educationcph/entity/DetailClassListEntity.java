/*
 * Bean for one page of a class's courses, with a total and DetailClassEntity rows, filled by JSON
 * mapping through the empty constructor and setters.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 培训班课程分页
 */
public class DetailClassListEntity extends BaseEntity
{
    private static final long serialVersionUID = -4166211470687628683L;

    private int total;
    private List<DetailClassEntity> list;

    public DetailClassListEntity()
    {
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<DetailClassEntity> getList()
    {
        return list;
    }

    public void setList(List<DetailClassEntity> list)
    {
        this.list = list;
    }
}
