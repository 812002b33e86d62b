/*
 * Checks a mobile number against one pattern; surrounding spaces are trimmed before matching, and
 * null gives false.
 */
package com.welmedex.costs.app.Custom;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class FormatUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为大陆手机号：11 位，以 13-19 开头
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
