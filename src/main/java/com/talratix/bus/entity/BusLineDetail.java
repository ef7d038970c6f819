/*
 * Holds one bus line's details (price, first and last departure times, direction, line number,
 * station id) on top of ListData, and orders entries with a Sort comparator. The comparator
 * follows the same steps as BusLine's: number-led entries first, then the extracted numbers, then
 * bare-numeric before 快/高铁-prefixed, then pinyin first letters with "@" first and "#" last. Here
 * the number tests and digit extraction read getBuslineNum, while the letter comes from
 * getBusLineName, so both fields take part in the order.
 */
package com.talratix.bus.entity;

import android.text.TextUtils;

import com.talratix.bus.utils.PinyinUtils;
import com.talratix.bus.utils.RegxpUtil;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:线路详情数据
 */
public class BusLineDetail extends ListData {


    /**
     * 唯一ID
     */
    private int buslineId;

    public static final String ID = "id";
    /**
     * 线路类型ID
     */
    public static final String BUSLINEID = "buslineid";
    /**
     * 线路类型名称
     */
    public static final String BUSLINENAME = "buslinename";
    /**
     * 线路名称
     */
    private String busLineName;
    /**
     * 线路编号
     */
    public static final String BUSLINENUM = "buslinenum";
    /**
     * 上下行
     */
    public static final String DIRECTION = "direction";
    /**
     * 票价
     */
    private float price;
    /**
     * 首班车时间
     */
    private String firstTime;
    /**
     * 末班车时间
     */
    private String lastTime;
    /**
     * 运行方向
     */
    private String direction;
    /**
     * 编号
     */
    private String busLineNum;
    /**
     * 站点ID
     */
    public static final String STATIONID = "stationid";

    private String stationid;

    /**
     * 用于线路的排序，编号提取
     *
     * @return 线路编号
     */
    private int getSortNumber() {
        // Works on the line number with any 路 suffix added by getBuslineNum, and every non-digit
        // is removed, e.g. "快8路" gives 8. A number with no digits leaves "" and Integer.valueOf
        // throws NumberFormatException.
        String str = getBuslineNum();
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        String res = m.replaceAll("").trim();
        return Integer.valueOf(res);
    }

    /**
     * 用于线路的排序，获取线路首字母
     *
     * @return 首字母，拼音
     */
    private String getSortString() {
        // The letter comes from the line name, not the number, so two entries with equal numbers
        // are split by their names. An empty letter becomes "#", which is ranked last.
        String output = PinyinUtils.getPinyinFirstLetter(getBusLineName());
        if (TextUtils.isEmpty(output)) {
            output = "#";
        }
        return output.toLowerCase();
    }

    public static boolean isStartWithNumericExact(String str) {
        // The whole string must match: digits first, then anything after.
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        if(pattern.matcher(str).matches())
            return true;
        else
            return false;
    }


    public static boolean isStartWithNumeric(String str) {
        // True for leading digits, or 快 or 高铁 directly followed by digits, e.g. "高铁2号"; numbers
        // with any other prefix fall into the letter branch.
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        Pattern pattern2 = Pattern.compile("^(快)(\\d+)(.*)");
        Pattern pattern3 = Pattern.compile("^(高铁)(\\d+)(.*)");
        Matcher m1 = pattern.matcher(str);
        Matcher m2 = pattern2.matcher(str);
        Matcher m3 = pattern3.matcher(str);
        if(m1.matches() || m2.matches() || m3.matches())
            return true;
        else
            return false;
    }

    /**
     * Declared static, so it needs no enclosing instance and can be handed straight to
     * Collections.sort or List.sort.
     */
    public static class Sort implements Comparator<BusLineDetail> {
        @Override
        public int compare(BusLineDetail o1, BusLineDetail o2) {

            //开头为数字的线路之间排序
            if (isStartWithNumeric(o1.getBuslineNum()) && (!isStartWithNumeric(o2.getBuslineNum()))) {
                // Only o1's number is number-led, so it sorts first.
                return -1;
            } else if ((!isStartWithNumeric(o1.getBuslineNum())) && isStartWithNumeric(o2.getBuslineNum())) {
                return 1;
            } else if (isStartWithNumeric(o1.getBuslineNum()) && isStartWithNumeric(o2.getBuslineNum())) {
                // Numeric order of the extracted digits, so "9路" precedes "10路".
                if (o1.getSortNumber() > o2.getSortNumber()) {
                    return 1;
                } else if (o1.getSortNumber() < o2.getSortNumber()) {
                    return -1;
                } else {
                    //数字相同时，直接以数字开头的排在带前缀的前面
                    if (isStartWithNumericExact(o1.getBuslineNum()) && (!isStartWithNumericExact(o2.getBuslineNum()))) {
                        return -1;
                    } else if ((!isStartWithNumericExact(o1.getBuslineNum())) && isStartWithNumericExact(o2.getBuslineNum())) {
                        return 1;
                    } else if (isStartWithNumericExact(o1.getBuslineNum()) && isStartWithNumericExact(o2.getBuslineNum())) {
                        // Both numbers start with digits and their values already matched, so this
                        // ends at 0, e.g. "5路" and "5路支线".
                        if (o1.getSortNumber() > o2.getSortNumber()) {
                            return 1;
                        } else if (o1.getSortNumber() < o2.getSortNumber()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                    //都带前缀时按首字母排序，@排最前，#排最后
                    else {
                        // At least one number carries the 快 or 高铁 prefix. "@" is forced first and
                        // "#" last; otherwise the letters from the names decide.
                        if (o1.getSortString().equals("@") || o2.getSortString().equals("#")) {
                            return -1;
                        } else if (o1.getSortString().equals("#") || o2.getSortString().equals("@")) {
                            return 1;
                        } else {
                            // Same letter: the extracted numbers already compared equal above, so
                            // this returns 0.
                            if (o1.getSortString().compareTo(o2.getSortString()) == 0) {
                                try {
                                    if (o1.getSortNumber() > o2.getSortNumber()) {
                                        return 1;
                                    } else if (o1.getSortNumber() < o2.getSortNumber()) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                } catch (NumberFormatException e) {
                                    if (o1.getSortString().equals("@") || o2.getSortString().equals("#")) {
                                        return -1;
                                    } else if (o1.getSortString().equals("#") || o2.getSortString().equals("@")) {
                                        return 1;
                                    } else {
                                        return o1.getSortString().compareTo(o2.getSortString());
                                    }
                                }

                            }
                            // Different letters: String order of the lowercased letters.
                            return o1.getSortString().compareTo(o2.getSortString());
                        }
                    }
                }
            }
            //两个都不以数字开头时按首字母排序
            else {
                // Neither number is number-led, e.g. "夜1路" and "K2路"; the "@"/"#" rules apply only
                // when the letters differ.
                if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("@") || o2.getSortString().equals("#"))) {
                    return -1;
                } else if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("#") || o2.getSortString().equals("@"))) {
                    return 1;
                } else {
                    // Same name letter: order by the digits in the line numbers, so 2 precedes 10.
                    if (o1.getSortString().compareTo(o2.getSortString()) == 0) {
                        try {
                            if (o1.getSortNumber() > o2.getSortNumber()) {
                                return 1;
                            } else if (o1.getSortNumber() < o2.getSortNumber()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        } catch (NumberFormatException e) {
                            // Entered when a line number has no digits or too many for an int. The
                            // letters are equal here, so the guarded tests fail and compareTo
                            // returns 0.
                            if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("@") || o2.getSortString().equals("#"))) {
                                return -1;
                            } else if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("#") || o2.getSortString().equals("@"))) {
                                return 1;
                            } else {
                                return o1.getSortString().compareTo(o2.getSortString());
                            }
                        }

                    }
                    // Letters differ: String order decides.
                    return o1.getSortString().compareTo(o2.getSortString());
                }
            }
        }
    }


    public int getBuslineId() {
        return buslineId;
    }

    public void setBuslineId(int buslineId) {
        this.buslineId = buslineId;
    }

    /**
     * Returned as stored; unlike BusLine, no 路 suffix is added to the name.
     */
    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getBuslineNum() {
        // Appends 路 when RegxpUtil.isNumberOnly accepts the stored number; the comparator and its
        // pattern tests all read this form.
        return RegxpUtil.isNumberOnly(busLineNum) ? busLineNum + "路" : busLineNum;
    }

    public void setBuslineNum(String busLineNum) {
        this.busLineNum = busLineNum;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }
}
