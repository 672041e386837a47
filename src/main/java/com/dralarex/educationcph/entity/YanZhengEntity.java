/*
 * Holds the message text of a response shaped like the sample in the block comment, with a plain
 * getter and setter.
 */
package com.dralarex.educationcph.entity;

public class YanZhengEntity extends BaseEntity
{
/*    {
        returntype: "valida",
        errorCode: 1,
        message: "授权码错误!"
    }*/
    String message;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
    
}
