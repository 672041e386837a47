/*
 * Persists login and app state in one private SharedPreferences file through a single lazily
 * created instance. It covers the user id, cookie, name, avatar, image server, first-use flag and
 * three unread-message counters. Every setter writes through the one shared editor and calls
 * commit(), so the value is stored synchronously before the setter returns. Getters supply fixed
 * defaults for missing keys.
 */
package com.dralarex.educationcph.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.entity.UserInfoEntity;

/**
 * SharePerferences
 * 
 */
public class ConfigDao extends BaseDao
{

    /**
     * Name of the preferences file; every key below is read from and written to it.
     */
    private final String           SETTING_INFOS          = "education_c_conf";

	// 登录Cookies
	private static final String USER_COOKIE = "user_cookie";
    /**
     * Key under which the numeric user id is stored as a long.
     */
    private static final String     USER_UUID              = "user_uuid";
    private static final String     USER_REAL_NAME         = "real_name";
    private static final String USER_IMAGE = "user_image";
    private static final String     IS_FIRST_USE           = "is_first_use";
    private static final String     CLASS_MESSAGE_COUNT           = "class_message_count";
    private static final String     NEW_COURSE_MESSAGE_COUNT           = "new_course_message_count";
    private static final String     SYSTEM_MESSAGE_COUNT           = "system_message_count";
    private static final String      IMAGE_SERVER           = "imgServer" ;

    private static ConfigDao instance  = null;
    private SharedPreferences mSharePref;
    private SharedPreferences.Editor mEditor;

    /**
     * The editor is created once and reused by every setter. Each setter commits immediately, so
     * no edit waits for a later call.
     */
    private ConfigDao(Context context)
    {
        mSharePref = context.getSharedPreferences(SETTING_INFOS,
                Context.MODE_PRIVATE);
        mEditor = mSharePref.edit();
    }

    /**
     * Built on first call under the class lock from MainApp's context; later calls return the same
     * object.
     */
    public static ConfigDao getInstance()
    {
        if (instance == null)
        {
            synchronized (ConfigDao.class)
            {
                if (instance == null)
                {
                    instance = new ConfigDao(MainApp.getContext());
                }
            }
        }
        return instance;
    }

    public long getUserId()
    {
        // Returns -1 when no id has been stored, which distinguishes "no user saved" from any
        // stored id.
        return mSharePref.getLong(USER_UUID,-1);
    }

    public void setUserId(long userId)
    {
        mEditor.putLong(USER_UUID, userId).commit();
    }

    public void setCookie(String cookie)
    {
        mEditor.putString(USER_COOKIE, cookie).commit();
    }

    public String getCookie()
    {
        // Never returns null for a missing key, because the fixed default string is returned
        // instead. A stored empty string is returned as empty.
        return mSharePref.getString(USER_COOKIE, "myron");// "myron"表示未登录
    }
    
    public String getRealName()
    {
        return mSharePref.getString(USER_REAL_NAME, "");
    }

    public void setRealName(String realName)
    {
        mEditor.putString(USER_REAL_NAME, realName).commit();
    }

    public String getUserImage()
    {
        return mSharePref.getString(USER_IMAGE, "");
    }

    public void setImgServer(String imageServer)
    {
        mEditor.putString(IMAGE_SERVER, imageServer).commit();
    }
    public String getImgServer()
    {
        return mSharePref.getString(IMAGE_SERVER, "");
    }
    public void setUserImage(String url)
    {
        mEditor.putString(USER_IMAGE, url).commit();
    }
    
    public boolean getIsFirstUse()
    {
        // Defaults to true, so a fresh install reports first use until setFirstUse(false) is
        // called.
        return mSharePref.getBoolean(IS_FIRST_USE, true);
    }

    public void setFirstUse(boolean isFirstUse)
    {
        mEditor.putBoolean(IS_FIRST_USE, isFirstUse).commit();
    }

    /**
     * Writes id, image and name in a single commit, so the three keys are saved together. user
     * must not be null.
     */
    public void setUserInfo(UserInfoEntity user)
    {
        mEditor.putLong(USER_UUID, user.getUserId())
               .putString(USER_IMAGE, user.getUserImage())
        .putString(USER_REAL_NAME, user.getRealName())
               .commit();
    }
    /**
     * 获得系统消息未读消息总数
     * @return
     */
    public int getSystemMessageCount(){
        // Each counter defaults to 0 when it was never set.
        return mSharePref.getInt(SYSTEM_MESSAGE_COUNT, 0);
    }
    /**
     * 设置系统消息未读消息总数
     * @param count
     */
    public void setSystemMessageCount(int count){
        mEditor.putInt(SYSTEM_MESSAGE_COUNT, count).commit();
    }
    /**
     * 获得班级圈未读消息总数
     * @return
     */
    public int getClassMessageCount(){
        return mSharePref.getInt(CLASS_MESSAGE_COUNT, 0);
    }
    /**
     * 设置班级圈未读消息总数
     * @param count
     */
    public void setClassMessageCount(int count){
        mEditor.putInt(CLASS_MESSAGE_COUNT, count).commit();
    }
    
    /**
     * 获得关注课程未读消息总数
     * @return
     */
    public int getNewCourseMessageCount(){
        return mSharePref.getInt(NEW_COURSE_MESSAGE_COUNT, 0);
    }
    /**
     * 设置关注课程未读消息总数
     * @param count
     */
    public void setNewCourseMessageCount(int count){
        mEditor.putInt(NEW_COURSE_MESSAGE_COUNT, count).commit();
    }
}
