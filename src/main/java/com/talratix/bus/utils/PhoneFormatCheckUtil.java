/*
 * Checks a phone number string against RegexUtils' simple mobile-number pattern.
 */
package com.talratix.bus.utils;

import com.blankj.utilcode.util.RegexUtils;

public class PhoneFormatCheckUtil {
    /**
     * 功能：判断手机号是否合法
     */
    public static boolean isChinaPhoneLegal(String str)  {
        return RegexUtils.isMobileSimple(str);
    }
}
