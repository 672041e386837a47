/*
 * Profile bean used both to read a profile and to send changes to it. The no-argument constructor
 * lets a caller build it empty and fill only the fields it has through the setters. Unset strings
 * stay null and sex stays 0.
 */
package com.dralarex.educationcph.entity;

/**
 * 个人资料 (also the profile update request; headPicpath is then a local file path)
 */
public class UserDataEntity extends BaseEntity
{
    private static final long serialVersionUID = -150496889532568198L;

    /**
     * realname and name are two separate fields; neither is derived from the other.
     */
    private String realname;
    /**
     * Primitive int, so a profile built empty carries 0 unless setSex is called.
     */
    private int sex;
    private String cellphone;
    private String mail;
    /**
     * Returned exactly as stored; this class never changes a server reference into a path or the
     * reverse.
     */
    private String headPicpath;
    private String orgName;
    private String name;

    /**
     * Gives callers and parsers a way to create an empty profile with every field at its default.
     */
    public UserDataEntity()
    {
    }

    public String getRealname()
    {
        return realname;
    }

    public void setRealname(String realname)
    {
        this.realname = realname;
    }

    public int getSex()
    {
        return sex;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public String getCellphone()
    {
        return cellphone;
    }

    public void setCellphone(String cellphone)
    {
        this.cellphone = cellphone;
    }

    public String getMail()
    {
        return mail;
    }

    public void setMail(String mail)
    {
        this.mail = mail;
    }

    public String getHeadPicpath()
    {
        return headPicpath;
    }

    public void setHeadPicpath(String headPicpath)
    {
        this.headPicpath = headPicpath;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public void setOrgName(String orgName)
    {
        this.orgName = orgName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        // Prints all seven fields in declaration order, so any null shows as the text null.
        return "UserDataEntity [realname=" + realname + ", sex=" + sex + ", cellphone=" + cellphone + ", mail=" + mail + ", headPicpath=" + headPicpath + ", orgName=" + orgName + ", name=" + name + "]";
    }
}
