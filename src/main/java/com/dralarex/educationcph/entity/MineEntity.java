/*
 * Personal-centre reply: the xueshi value, kept as a string, and a nested UserDataEntity with the
 * profile; both stay null until set.
 */
package com.dralarex.educationcph.entity;

/**
 * 个人中心 (userCenter.do, userConfigSave.do)
 */
public class MineEntity extends BaseEntity
{
    private static final long serialVersionUID = -501813933152323639L;

    private String xueshi;
    /**
     * Nested profile held by reference; readers must check for null before using it.
     */
    private UserDataEntity user;

    public String getXueshi()
    {
        return xueshi;
    }

    public void setXueshi(String xueshi)
    {
        this.xueshi = xueshi;
    }

    public UserDataEntity getUser()
    {
        return user;
    }

    public void setUser(UserDataEntity user)
    {
        this.user = user;
    }
}
