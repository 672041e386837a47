package com.dralarex.educationcph.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class StringUtils {

    /**
     * 大陆手机号码：1 开头，第二位 3-9，共 11 位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 固定电话：可带区号(0 开头 3-4 位，可用 "-" 隔开)，号码 7-8 位，可带分机号
     */
    private static final Pattern FIXED_LINE = Pattern.compile("^(0\\d{2,3}-?)?[2-9]\\d{6,7}(-\\d{1,6})?$");

    /**
     * 全部为汉字
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * 是否为手机号码
     */
    public static boolean isMobileNo(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && MOBILE.matcher(mobiles.trim()).matches();
    }

    /**
     * 是否全部为汉字 (an empty text is not)
     */
    public static boolean isChinese(String str) {
        return !TextUtils.isEmpty(str) && CHINESE.matcher(str).matches();
    }

    /**
     * 是否为有效的电话号码：手机号码或固定电话
     */
    public static boolean isAvailablePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String number = phone.trim();
        return MOBILE.matcher(number).matches() || FIXED_LINE.matcher(number).matches();
    }
}
