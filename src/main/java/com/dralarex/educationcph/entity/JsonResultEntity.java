/*
 * Callers read this envelope to tell success from failure: result is the flag, code a status
 * string, and message an untyped value that the caller must test with instanceof or turn into text
 * before use.
 */
package com.dralarex.educationcph.entity;

/**
 * 服务端返回的信封: {"result":true|false,"code":"200","message":...}
 * message is the payload on success (a Gson map, list, string or Double) and the text on failure.
 */
public class JsonResultEntity extends BaseEntity
{
    private static final long serialVersionUID = 8189234245692531382L;

    /**
     * Primitive boolean, so an envelope that omits result reads as false.
     */
    private boolean result;
    private String code;
    /**
     * Declared as Object because its shape changes with the call; MyCollectActivity shows
     * message.toString() in a toast, so a failure reply is expected to carry a message.
     */
    private Object message;

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public Object getMessage()
    {
        return message;
    }

    public void setMessage(Object message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return "JsonResultEntity [result=" + result + ", code=" + code + ", message=" + message + "]";
    }
}
