/*
 * Orders PassLine items for display: collected lines first, then names that start numerically
 * before other names, then by the number embedded in the name or by a lowercase first-letter
 * pinyin key. compare drives everything; getSortNumber strips non-digits and parses the rest,
 * getSortString derives the key through PinyinUtils, and the two static pattern checks pick which
 * branch applies. The helpers recompile their patterns on every call and keep no state between
 * calls.
 */
package com.talratix.bus.entity;

import android.text.TextUtils;

import com.talratix.bus.utils.PinyinUtils;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassLineComparator implements Comparator<PassLine> {

    @Override
    public int compare(PassLine passLine1, PassLine passLine2) {
        // Collected state outranks the names: a collected line sorts before an uncollected one
        // whatever they are called.
        if (passLine1.getCollected() && !passLine2.getCollected()) {
            return -1;
        }else if (!passLine1.getCollected() && passLine2.getCollected()) {
            return 1;
        }else{
            // A name counts as numeric when it starts with digits, or with 快 or 高铁 directly
            // followed by digits; numeric names come before all others, so "12" and "快3" precede a
            // name starting with a letter.
            if(isStartWithNumeric(passLine1.getLineName())&&!isStartWithNumeric(passLine2.getLineName())){
                return -1;
            }else if(!isStartWithNumeric(passLine1.getLineName())&&isStartWithNumeric(passLine2.getLineName())){
                return 1;
            }else if (isStartWithNumeric(passLine1.getLineName())&&isStartWithNumeric(passLine2.getLineName())) {
                // Both numeric: every digit in the name forms one integer, so "快3" (3) precedes
                // "12" (12) and "10路" (10) precedes "101".
                if(getSortNumber(passLine1)>getSortNumber(passLine2)){
                    return 1;
                }else if (getSortNumber(passLine1)< getSortNumber(passLine2)) {
                    return -1;
                }else{
                    // On equal numbers a plain digit start beats a prefixed one, so "5" precedes
                    // "快5".
                    if(isStartWithNumericExact(passLine1.getLineName())&&!isStartWithNumericExact(passLine2.getLineName())){
                        return -1;
                    }else if(!isStartWithNumericExact(passLine1.getLineName())&&isStartWithNumericExact(passLine2.getLineName())){
                        return 1;
                    }else if(isStartWithNumericExact(passLine1.getLineName())&&isStartWithNumericExact(passLine2.getLineName())){
                        // Both names are plain and their numbers were already found equal, so this
                        // always ends at 0.
                        if(getSortNumber(passLine1)>getSortNumber(passLine2)){
                            return 1;
                        }else if (getSortNumber(passLine1)< getSortNumber(passLine2)) {
                            return -1;
                        }else{
                            return 0;
                        }
                    }else{
                        // Both prefixed with the same number: a "@" key on the left or a "#" key
                        // on the right returns -1 before any other check, and the mirror case
                        // returns 1.
                        if (getSortString(passLine1).equals("@")|| getSortString(passLine2).equals("#")) {
                            return -1;
                        }else if (getSortString(passLine1).equals("#")|| getSortString(passLine2).equals("@")) {
                            return 1;
                        }else{
                            // Same key: the number is compared again; it is already equal here, so
                            // the result is 0.
                            if ( getSortString(passLine1).compareTo( getSortString(passLine2)) == 0) {
                                try {
                                    if (getSortNumber(passLine1)>getSortNumber(passLine2)) {
                                        return 1;
                                    }else if(getSortNumber(passLine1)<getSortNumber(passLine2)){
                                        return -1;
                                    }else{
                                        return 0;
                                    }
                                } catch (NumberFormatException e) {
                                    if (getSortString(passLine1).equals("@")|| getSortString(passLine2).equals("#")) {
                                        return -1;
                                    }else if (getSortString(passLine1).equals("#")|| getSortString(passLine2).equals("@")) {
                                        return 1;
                                    }else{
                                        return getSortString(passLine1).compareTo( getSortString(passLine2));
                                    }
                                }
                            }else{
                                return getSortString(passLine1).compareTo( getSortString(passLine2));
                            }
                        }
                    }
                }

            }else{
                // Neither name is numeric. A "@" key sorts first and a "#" key, given when
                // PinyinUtils yields nothing, sorts last, unless both sides carry that same key.
                if ((getSortString(passLine1).equals("@") && !getSortString(passLine2).equals("@")) || (getSortString(passLine2).equals("#") && !getSortString(passLine1).equals("#"))) {
                    return -1;
                }else if ((getSortString(passLine1).equals("#") && !getSortString(passLine2).equals("#")) || (getSortString(passLine2).equals("@") && !getSortString(passLine1).equals("@"))) {
                    return 1;
                }else{
                    // Same key: order by embedded number, so two names sharing a key and holding 2
                    // and 10 put 2 first.
                    if ( getSortString(passLine1).compareTo( getSortString(passLine2)) == 0) {
                        try {
                            if (getSortNumber(passLine1)>getSortNumber(passLine2)) {
                                return 1;
                            }else if(getSortNumber(passLine1)<getSortNumber(passLine2)){
                                return -1;
                            }else{
                                return 0;
                            }
                        } catch (NumberFormatException e) {
                            // Reached when a name has no digits, since parsing an empty string
                            // throws; the keys are equal on this path, so both guards fail and
                            // compareTo returns 0.
                            if ((getSortString(passLine1).equals("@") && !getSortString(passLine2).equals("@")) || (getSortString(passLine2).equals("#") && !getSortString(passLine1).equals("#"))) {
                                return -1;
                            }else if ((getSortString(passLine1).equals("#") && !getSortString(passLine2).equals("#")) || (getSortString(passLine2).equals("@") && !getSortString(passLine1).equals("@"))) {
                                return 1;
                            }else{
                                return getSortString(passLine1).compareTo( getSortString(passLine2));
                            }
                        }
                    }else{
                        // Different keys are ordered by String.compareTo on the lowercase keys.
                        return getSortString(passLine1).compareTo( getSortString(passLine2));
                    }
                }
            }
        }
    }
    /**
     * Removes every non-digit and parses what is left: "高铁2号3" gives 23. A name with no digits
     * leaves "" and a number above Integer.MAX_VALUE overflows; both throw NumberFormatException.
     */
    private int getSortNumber(PassLine passLine) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(passLine.getLineName());

        return Integer.valueOf(m.replaceAll("").trim());
    }

    /**
     * A null or empty result from PinyinUtils becomes "#", which the compare branches push to the
     * end; lowercasing makes upper and lower case give the same key.
     */
    private String getSortString(PassLine passLine) {
        String pinyin = PinyinUtils.getPinyinFirstLetter(passLine.getLineName());
        String sortString = pinyin;
        if (TextUtils.isEmpty(sortString)){
            sortString ="#";
        }

        return sortString.toLowerCase();
    }
    //以数字开头
    public static boolean isStartWithNumericExact(String str) {
        // True when the first character is a digit; the ".*" tail lets matches() accept any
        // remainder without line terminators.
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        return pattern.matcher(str).matches();
    }
    /**
     * The plain digit test plus the two prefixed forms; any one of the three matching is enough,
     * and a null name throws NullPointerException from matcher.
     */
    public static boolean isStartWithNumeric(String str) {
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        //快线
        Pattern pattern2 = Pattern.compile("^(快)(\\d+)(.*)");
        //高铁
        Pattern pattern3 = Pattern.compile("^(高铁)(\\d+)(.*)");
        Matcher m = pattern.matcher(str);
        Matcher m2 = pattern2.matcher(str);
        Matcher m3 = pattern3.matcher(str);
        return m.matches()||m2.matches()||m3.matches();
    }
}
