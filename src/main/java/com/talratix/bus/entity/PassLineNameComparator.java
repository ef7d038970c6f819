/*
 * Orders PassLine items by line name alone, with the same rules as PassLineComparator minus the
 * collected step: numeric-led names (digits, or 快 or 高铁 plus digits) come first, ordered by their
 * embedded number, then other names by a lowercase pinyin key, with "@" and "#" keys at the two
 * ends. compare relies on the private getSortNumber and getSortString and on the static pattern
 * checks, and no state is kept between calls.
 */
package com.talratix.bus.entity;

import android.text.TextUtils;

import com.talratix.bus.utils.PinyinUtils;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassLineNameComparator implements Comparator<PassLine> {

    @Override
    public int compare(PassLine passLine1, PassLine passLine2) {

            // Collected state is ignored; the first split is whether each name starts numerically,
            // so "8" precedes any name starting with a letter.
            if(isStartWithNumeric(passLine1.getLineName())&&!isStartWithNumeric(passLine2.getLineName())){
                return -1;
            }else if(!isStartWithNumeric(passLine1.getLineName())&&isStartWithNumeric(passLine2.getLineName())){
                return 1;
            }else if (isStartWithNumeric(passLine1.getLineName())&&isStartWithNumeric(passLine2.getLineName())) {
                // All digits in a numeric name form one integer: "快7" gives 7 and sorts before
                // "20".
                if(getSortNumber(passLine1)>getSortNumber(passLine2)){
                    return 1;
                }else if (getSortNumber(passLine1)< getSortNumber(passLine2)) {
                    return -1;
                }else{
                    // On a numeric tie the unprefixed name comes first: "7" before "高铁7".
                    if(isStartWithNumericExact(passLine1.getLineName())&&!isStartWithNumericExact(passLine2.getLineName())){
                        return -1;
                    }else if(!isStartWithNumericExact(passLine1.getLineName())&&isStartWithNumericExact(passLine2.getLineName())){
                        return 1;
                    }else if(isStartWithNumericExact(passLine1.getLineName())&&isStartWithNumericExact(passLine2.getLineName())){
                        // The numbers were already equal before this point, so the outcome is 0.
                        if(getSortNumber(passLine1)>getSortNumber(passLine2)){
                            return 1;
                        }else if (getSortNumber(passLine1)< getSortNumber(passLine2)) {
                            return -1;
                        }else{
                            return 0;
                        }
                    }else{
                        // Both prefixed with the same number: the keys decide, and a "@" on the
                        // left or a "#" on the right returns -1 without checking whether the two
                        // keys match.
                        if (getSortString(passLine1).equals("@")|| getSortString(passLine2).equals("#")) {
                            return -1;
                        }else if (getSortString(passLine1).equals("#")|| getSortString(passLine2).equals("@")) {
                            return 1;
                        }else{
                            // Equal keys fall back to the number, which is equal here too, so this
                            // gives 0.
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
                // Neither name is numeric. Requiring different keys means two "#" names, or two
                // "@" names, go on to the key and number comparison instead of being pushed to an
                // end.
                if (!getSortString(passLine1).equals(getSortString(passLine2)) && (getSortString(passLine1).equals("@")|| getSortString(passLine2).equals("#"))) {
                    return -1;
                }else if (!getSortString(passLine1).equals(getSortString(passLine2)) && (getSortString(passLine1).equals("#")|| getSortString(passLine2).equals("@"))) {
                    return 1;
                }else{
                    // Same key: the embedded number splits them, so digits 3 come before 11; a
                    // name without digits throws while parsing and goes to the catch.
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
                            // The keys are equal on this path, so both guards fail and the result
                            // is compareTo of equal strings, 0.
                            if (!getSortString(passLine1).equals(getSortString(passLine2)) && (getSortString(passLine1).equals("@")|| getSortString(passLine2).equals("#"))) {
                                return -1;
                            }else if (!getSortString(passLine1).equals(getSortString(passLine2)) && (getSortString(passLine1).equals("#")|| getSortString(passLine2).equals("@"))) {
                                return 1;
                            }else{
                                return getSortString(passLine1).compareTo( getSortString(passLine2));
                            }
                        }
                    }else{
                        // Different ordinary keys are ordered by String.compareTo on the
                        // lowercased keys.
                        return getSortString(passLine1).compareTo( getSortString(passLine2));
                    }
                }
            }
    }
    /**
     * Strips non-digits and parses the remainder: "快1线2" yields 12; an empty remainder or one
     * above Integer.MAX_VALUE throws NumberFormatException.
     */
    private int getSortNumber(PassLine passLine) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(passLine.getLineName());

        return Integer.valueOf(m.replaceAll("").trim());
    }

    /**
     * A null or empty result from PinyinUtils becomes "#"; lowercasing keeps letter case from
     * affecting the key.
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
        // Matches any name starting with one or more digits; the rest may be anything except line
        // terminators.
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        return pattern.matcher(str).matches();
    }
    /**
     * Accepts a leading digit, or 快 or 高铁 directly followed by digits; "快线3" does not match
     * because a non-digit follows 快.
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
