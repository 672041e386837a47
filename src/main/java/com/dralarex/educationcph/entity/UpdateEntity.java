/*
 * Version-update reply: enforcement picks between no update, an optional update and a forced one,
 * apkUrl gives the package location, and message holds text for the user.
 */
package com.dralarex.educationcph.entity;

/**
 * 版本更新 (updateAppVersion.do); enforcement: 0 无更新, 1 非强制, 2 强制
 */
public class UpdateEntity extends BaseEntity
{
    private static final long serialVersionUID = -8237825333848624137L;

    /**
     * Primitive int, so a reply without this field reads 0, which falls into the no-update case.
     */
    private int enforcement;
    private String apkUrl;
    private String message;

    public int getEnforcement()
    {
        return enforcement;
    }

    public void setEnforcement(int enforcement)
    {
        this.enforcement = enforcement;
    }

    public String getApkUrl()
    {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
