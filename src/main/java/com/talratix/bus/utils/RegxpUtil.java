package com.talratix.bus.utils;

import com.blankj.utilcode.util.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegxpUtil {

    /**
     * 校验用户名字符
     */
    public static boolean checkUsername(String username){
        //不能有特殊字符的，中，英，数字，下划线
        String regxp = "^[\u4e00-\u9fa5A-Za-z0-9_]+$";
        // matches requires the whole string to fit; an empty string fails because of the +.
        return username.matches(regxp);
    }

    public static List<String> getUrls(String text) {
        Matcher matcher = Pattern.compile("http://[^\\s]*")
                .matcher(text);
        List<String> urlList = new ArrayList<>();
        while (matcher.find()) {
            urlList.add(matcher.group(0));
        }
        return urlList;
    }

    /**
     * 解析等xml标签
     */
    public static List<String> getXmlTag(String vXml, String vTagName) {
        //  <\s*tagName\s+([^>]*)\s*/>
        String regexTags = "<\\s*" + vTagName + "\\s+([^>]*)\\s*/>";
        Pattern patternTag = Pattern.compile(regexTags);

        // Returns null, not an empty list, when no tag matches.
        List<String> result = null;
        Matcher matcherTag = patternTag.matcher(vXml);
        while (matcherTag.find()) {
            if (result == null) {
                result = new ArrayList<String>();
            }
            result.add(matcherTag.group(1));
        }
        return result;
    }

    /**
     * 解析属性代码
     */
    public static List<String> getXmlTagAttrib(String vXml, String vTagName, String vAttrib) {
        //上面单独解析，这里为实现解析具体代码，这里将整个正则串起来了
        String regexTags = "<\\s*" + vTagName + "\\s+([^>]*)\\s*/>";
        // Tag name and attribute are put into the patterns unescaped, so regex characters in them
        // act as regex syntax.
        String regexAttribs = vAttrib + "=\"([^\"]+)\"";

        Pattern patternTag  = Pattern.compile(regexTags);
        Pattern patternAttrib  = Pattern.compile(regexAttribs);
        List<String> results = null;
        Matcher mTag = patternTag.matcher(vXml);
        while (mTag.find()) {
            if (results == null) {
                results = new ArrayList<>();
            }
            // Takes only the first value of the attribute in each tag; for example, <img
            // src="a.png"/> with "src" gives "a.png". A tag without the attribute adds nothing, so
            // the result can be an empty list rather than null.
            Matcher  mAttrib = patternAttrib.matcher(mTag.group(1));
            if (mAttrib.find()) {
                results.add(mAttrib.group(1));
            }
        }
        return results;
    }

    /**
     * 是否是不以0开头的正整数
     */
    public static boolean isNumberOnly(String s) {
        // For example, "105" passes, while "0" and "012" fail.
        return RegexUtils.isMatch("^[1-9]\\d*$", s);
    }
}
