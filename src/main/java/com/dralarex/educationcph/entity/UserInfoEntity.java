/*
 * Login reply: a numeric user id plus three strings, userImage, realName and imgServer, each
 * stored and returned unchanged.
 */
package com.dralarex.educationcph.entity;

/**
 * 登录返回的用户信息 (login.do)
 */
public class UserInfoEntity extends BaseEntity
{
    private static final long serialVersionUID = -2957799383118179009L;

    /**
     * Primitive long, so a reply without userId reads 0.
     */
    private long userId;
    private String userImage;
    private String realName;
    /**
     * Kept alongside userImage; this class does no joining of the two.
     */
    private String imgServer;

    public long getUserId()
    {
        return userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public String getUserImage()
    {
        return userImage;
    }

    public void setUserImage(String userImage)
    {
        this.userImage = userImage;
    }

    public String getRealName()
    {
        return realName;
    }

    public void setRealName(String realName)
    {
        this.realName = realName;
    }

    public String getImgServer()
    {
        return imgServer;
    }

    public void setImgServer(String imgServer)
    {
        this.imgServer = imgServer;
    }
}
