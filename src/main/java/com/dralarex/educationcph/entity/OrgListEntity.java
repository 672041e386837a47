/*
 * One organisation entry: a numeric id, a display name and a code string, kept as plain fields
 * with no logic.
 */
package com.dralarex.educationcph.entity;

/**
 * 机构
 */
public class OrgListEntity extends BaseEntity
{
    private static final long serialVersionUID = -4863508059374244022L;

    /**
     * Primitive long, so an entry without an id reads 0.
     */
    private long orgId;
    private String orgName;
    /**
     * Code string kept separate from orgName and returned unchanged.
     */
    private String orgCode;

    public long getOrgId()
    {
        return orgId;
    }

    public void setOrgId(long orgId)
    {
        this.orgId = orgId;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public void setOrgName(String orgName)
    {
        this.orgName = orgName;
    }

    public String getOrgCode()
    {
        return orgCode;
    }

    public void setOrgCode(String orgCode)
    {
        this.orgCode = orgCode;
    }
}
