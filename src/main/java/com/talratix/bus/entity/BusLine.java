/*
 * Models a bus line that can be passed between Android components as a Parcelable and sorted by
 * its Sort comparator. The comparator reads names through getBusLineName, which adds the 路 suffix
 * to names RegxpUtil.isNumberOnly accepts. It then splits them into names starting with digits
 * (optionally after 快 or 高铁) and the rest. The first group comes first, ordered by the digits
 * pulled out of the name, and PinyinUtils first letters break ties and order the second group.
 * writeToParcel and CREATOR must list the same fields in the same order.
 */
package com.talratix.bus.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talratix.bus.utils.PinyinUtils;
import com.talratix.bus.utils.RegxpUtil;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusLine implements Parcelable {
    /**
     * 线路主键id
     */
    private long id;

    private String busLineName;

    private int busLineGroup;

    /**
     * 线路分组颜色
     */
    private int busLineColor;

    /**
     * 起点站
     */
    private String stationA;

    /**
     * 终点站
     */
    private String stationB;

    /**
     * 运营时间
     */
    private String runtime;

    /**
     * 发车间隔时间
     */
    private String intervalTime;

    private int lineColor;


    /**
     * Defaults to 0 and is not written to the parcel, so a copy rebuilt by CREATOR always has
     * direction 0.
     */
    private int direction = 0;


    public BusLine() {
    }

    /**
     * The int id is widened to the long field.
     */
    public BusLine(int id, String busLineName) {
        this.id = id;
        this.busLineName = busLineName;
    }

    public static class Sort implements Comparator<BusLine> {

        @Override
        public int compare(BusLine o1, BusLine o2) {
            //以数字开头（含快、高铁前缀）的线路排在前面
            if (isStartWithNumeric(o1.getBusLineName()) && (!isStartWithNumeric(o2.getBusLineName()))) {
                // o1 has a number-led name and o2 does not, e.g. "快3路" against "夜1路", so o1 sorts
                // first.
                return -1;
            } else if ((!isStartWithNumeric(o1.getBusLineName())) && isStartWithNumeric(o2.getBusLineName())) {
                return 1;
            } else if (isStartWithNumeric(o1.getBusLineName()) && isStartWithNumeric(o2.getBusLineName())) {
                //先按线路名称中的数字排序
                if (o1.getSortNumber() > o2.getSortNumber()) {
                    return 1;
                } else if (o1.getSortNumber() < o2.getSortNumber()) {
                    return -1;
                } else {
                    //数字相同时，直接以数字开头的排在带前缀的前面
                    if (isStartWithNumericExact(o1.getBusLineName()) && (!isStartWithNumericExact(o2.getBusLineName()))) {
                        return -1;
                    } else if ((!isStartWithNumericExact(o1.getBusLineName())) && isStartWithNumericExact(o2.getBusLineName())) {
                        return 1;
                    } else if (isStartWithNumericExact(o1.getBusLineName()) && isStartWithNumericExact(o2.getBusLineName())) {
                        // Both names start directly with digits and their numbers already matched
                        // above, so this always reaches 0, e.g. "5路" and "5路区间".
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
                        // Reached when at least one name carries the 快 or 高铁 prefix. Order then
                        // falls to the pinyin first letter, with "@" forced first and "#" (the
                        // fallback for an empty letter) forced last.
                        if (o1.getSortString().equals("@") || o2.getSortString().equals("#")) {
                            return -1;
                        } else if (o1.getSortString().equals("#") || o2.getSortString().equals("@")) {
                            return 1;
                        } else {
                            if (o1.getSortString().compareTo(o2.getSortString()) == 0) {
                                try {
                                    if (o1.getSortNumber() > o2.getSortNumber()) {
                                        return 1;
                                    } else {
                                        return o1.getSortNumber() < o2.getSortNumber() ? -1 : 0;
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
                            // Different letters: plain String order of the lowercased letters.
                            return o1.getSortString().compareTo(o2.getSortString());
                        }
                    }
                }
            }
            //两个都不以数字开头时按首字母排序
            else {
                // Neither name is number-led, e.g. "夜1路" and "K2路". Here "@" goes first and "#"
                // last only when the letters differ; otherwise the same-letter path below runs.
                if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("@") || o2.getSortString().equals("#"))) {
                    return -1;
                } else if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("#") || o2.getSortString().equals("@"))) {
                    return 1;
                } else {
                    // Same letter: order by the digits in the name, so within one letter a 2
                    // precedes a 10 numerically, not textually.
                    if (o1.getSortString().compareTo(o2.getSortString()) == 0) {
                        try {
                            if (o1.getSortNumber() > o2.getSortNumber()) {
                                return 1;
                            } else {
                                return o1.getSortNumber() < o2.getSortNumber() ? -1 : 0;
                            }
                        } catch (NumberFormatException e) {
                            // Reached when a name has no digits (Integer.valueOf of an empty
                            // string) or too many for an int. Since the letters are equal here,
                            // the guarded checks fail and this ends at compareTo, which returns 0.
                            if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("@") || o2.getSortString().equals("#"))) {
                                return -1;
                            } else if (!o1.getSortString().equals(o2.getSortString()) && (o1.getSortString().equals("#") || o2.getSortString().equals("@"))) {
                                return 1;
                            } else {
                                return o1.getSortString().compareTo(o2.getSortString());
                            }
                        }
                    }
                    // Letters differ: String order of the lowercased letters.
                    return o1.getSortString().compareTo(o2.getSortString());
                }
            }
        }
    }

    private int getSortNumber() {
        // Deletes every non-digit and parses the rest, so "快12路" gives 12 and "2路3" gives 23. A
        // name with no digits leaves an empty string and Integer.valueOf throws
        // NumberFormatException, as does a digit run beyond int range.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(this.getBusLineName());
        String number = m.replaceAll("").trim();
        return Integer.valueOf(number);
    }

    private String getSortString() {
        // An empty result from PinyinUtils becomes "#", which the comparator ranks last; the
        // result is lowercased so upper and lower case give the same letter.
        String letter = PinyinUtils.getPinyinFirstLetter(this.getBusLineName());
        if (TextUtils.isEmpty(letter)) {
            letter = "#";
        }
        return letter.toLowerCase();
    }

    public static boolean isStartWithNumericExact(String str) {
        // matches() must cover the whole name, and ".*" lets any text follow the leading digits,
        // so "12路" and "12" pass while "快12路" does not.
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        if(pattern.matcher(str).matches())
            return true;
        else
            return false;
    }


    public static boolean isStartWithNumeric(String str) {
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        // Also accepts names that start with 快 or 高铁 directly followed by digits, e.g. "快5路" or
        // "高铁1号"; any other prefix, including a leading space, fails.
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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBusLineName() {
        // Appends 路 when RegxpUtil.isNumberOnly accepts the stored name. Sorting sees this
        // suffixed form, while toString and writeToParcel use the raw field.
        return RegxpUtil.isNumberOnly(busLineName) ? busLineName + "路" : busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public int getBusLineGroup() {
        return busLineGroup;
    }

    public void setBusLineGroup(int busLineGroup) {
        this.busLineGroup = busLineGroup;
    }

    public int getBusLineColor() {
        return busLineColor;
    }

    public void setBusLineColor(int busLineColor) {
        this.busLineColor = busLineColor;
    }

    public String getStationA() {
        return stationA;
    }

    public void setStationA(String stationA) {
        this.stationA = stationA;
    }

    public String getStationB() {
        return stationB;
    }

    public void setStationB(String stationB) {
        this.stationB = stationB;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public String toString() {
        // Uses the raw field, without the 路 suffix that getBusLineName may add.
        return "LineName:" + busLineName +
                ",stationA:" + stationA +
                ",stationB:" + stationB +
                ",dir:" + direction;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in CREATOR exactly; direction is not written.
        dest.writeLong(id);
        dest.writeString(busLineName);
        dest.writeInt(busLineGroup);
        dest.writeInt(busLineColor);
        dest.writeString(stationA);
        dest.writeString(stationB);
        dest.writeString(runtime);
        dest.writeString(intervalTime);
        dest.writeInt(lineColor);
    }

    public static Creator<BusLine> CREATOR = new Creator<BusLine>() {
        @Override
        public BusLine createFromParcel(Parcel source) {
            BusLine busLine = new BusLine();
            busLine.setId(source.readLong());
            // Stores the raw name exactly as written, so the suffix added by getBusLineName is not
            // stored twice after a round trip.
            busLine.setBusLineName(source.readString());
            busLine.setBusLineGroup(source.readInt());
            busLine.setBusLineColor(source.readInt());
            busLine.setStationA(source.readString());
            busLine.setStationB(source.readString());
            busLine.setRuntime(source.readString());
            busLine.setIntervalTime(source.readString());
            busLine.setLineColor(source.readInt());
            return busLine;
        }

        @Override
        public BusLine[] newArray(int size) {
            return new BusLine[size];
        }
    };
}
