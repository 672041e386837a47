package com.dralarex.educationcph.dao;

/**
 * 数据访问基类
 */
public class BaseDao
{
}
