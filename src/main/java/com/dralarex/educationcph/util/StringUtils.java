/*
 * Validates user input with two precompiled patterns: a mainland mobile number after trimming, and
 * text made only of common CJK ideographs.
 */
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
     * 全部为汉字
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * 是否为手机号码
     */
    public static boolean isMobileNo(String mobiles) {
        // The empty check guards the trim against null. Surrounding spaces are allowed, so "
        // 13800000001 " passes, while "12800000004" fails on its second digit and "0736-7123456"
        // fails outright.
        return !TextUtils.isEmpty(mobiles) && MOBILE.matcher(mobiles.trim()).matches();
    }

    /**
     * 是否全部为汉字
     */
    public static boolean isChinese(String str) {
        // No null guard: a null str throws a NullPointerException from matcher. The empty string
        // fails because the pattern needs at least one character.
        return CHINESE.matcher(str).matches();
    }

    /**
     * 是否为有效的手机号码
     */
    public static boolean isAvailablePhoneNumber(String phone) {
        // Applies exactly the same rule as isMobileNo.
        return isMobileNo(phone);
    }
}
